// Stand-in for the platform's tree view control: the node in focus (set when a node is clicked).
package kd.bos.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

public class TreeView extends Control {

    private final TreeState treeState = new TreeState();

    public TreeState getTreeState() {
        return treeState;
    }

    /** Puts the focus on a node, as a click on it does. */
    public void focusNode(String nodeId, String text) {
        treeState.focusNode.clear();
        if (nodeId != null) {
            treeState.focusNode.put("id", nodeId);
            treeState.focusNode.put("text", text);
        }
        put("focus", nodeId);
    }

    /** The state of the tree: the focused node as the client reports it (id, text). */
    public static class TreeState {

        private final Map<String, Object> focusNode = new LinkedHashMap<>();

        public Map<String, Object> getFocusNode() {
            return focusNode;
        }

        public String getFocusNodeId() {
            Object id = focusNode.get("id");
            return id == null ? null : id.toString();
        }
    }
}
