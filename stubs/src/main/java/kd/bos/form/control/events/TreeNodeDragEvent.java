// Stand-in for the platform's tree node drag event: the node moved and the parent it was dropped under.
package kd.bos.form.control.events;

import java.util.EventObject;

public class TreeNodeDragEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object nodeId;
    private final Object toParentId;

    public TreeNodeDragEvent(Object source, Object nodeId, Object toParentId) {
        super(source);
        this.nodeId = nodeId;
        this.toParentId = toParentId;
    }

    public Object getNodeId() {
        return nodeId;
    }

    public Object getToParentId() {
        return toParentId;
    }
}
