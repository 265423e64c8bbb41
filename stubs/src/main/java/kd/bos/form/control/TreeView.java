// Stand-in for the platform's tree view control: the node in focus (set when a node is clicked).
package kd.bos.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

public class TreeView extends Control {

    private final TreeState treeState = new TreeState();
    private final java.util.List<kd.bos.entity.tree.TreeNode> nodes = new java.util.ArrayList<>();
    private final java.util.List<kd.bos.form.control.events.TreeNodeClickListener> treeNodeClickListeners = new java.util.ArrayList<>();
    private final java.util.List<kd.bos.form.control.events.TreeNodeDragListener> treeNodeDragListeners = new java.util.ArrayList<>();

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

    /** Puts the focus on a node of the tree. */
    public void focusNode(kd.bos.entity.tree.TreeNode node) {
        kd.bos.entity.tree.TreeNode shown = null;
        for (kd.bos.entity.tree.TreeNode root : nodes) {
            shown = shown != null ? shown : root.getTreeNode(node.getId());
        }
        focusNode(node.getId(), shown != null ? shown.getText() : node.getText());
        if (shown != null) {
            treeState.focusNode.put("parentid", shown.getParentid());
        }
    }

    /** A click on a node, as the client sends it: the node gets the focus and the click listeners hear it. */
    public void treeNodeClick(String parentId, String nodeId) {
        focusNode(new kd.bos.entity.tree.TreeNode(parentId, nodeId, null));
        kd.bos.form.control.events.TreeNodeEvent event = new kd.bos.form.control.events.TreeNodeEvent(this, parentId, nodeId);
        for (kd.bos.form.control.events.TreeNodeClickListener listener : new java.util.ArrayList<>(treeNodeClickListeners)) {
            listener.treeNodeClick(event);
        }
    }

    /** A node dragged under another parent, as the client sends it: the drag listeners hear it. */
    public void treeNodeDragged(String nodeId, String toParentId) {
        kd.bos.form.control.events.TreeNodeDragEvent event = new kd.bos.form.control.events.TreeNodeDragEvent(this, nodeId, toParentId);
        for (kd.bos.form.control.events.TreeNodeDragListener listener : new java.util.ArrayList<>(treeNodeDragListeners)) {
            listener.treeNodeDragged(event);
        }
    }

    public void addTreeNodeClickListener(kd.bos.form.control.events.TreeNodeClickListener listener) {
        if (!treeNodeClickListeners.contains(listener)) {
            treeNodeClickListeners.add(listener);
        }
    }

    public void addTreeNodeDragListener(kd.bos.form.control.events.TreeNodeDragListener listener) {
        if (!treeNodeDragListeners.contains(listener)) {
            treeNodeDragListeners.add(listener);
        }
    }

    /** Shows a node (with its children) in the tree. */
    public void addNode(kd.bos.entity.tree.TreeNode node) {
        nodes.add(node);
        put("nodes", shown(nodes));
    }

    public void deleteAllNodes() {
        nodes.clear();
        put("nodes", shown(nodes));
    }

    /** The nodes as the tree shows them: each with its children in brackets. */
    private static String shown(java.util.List<kd.bos.entity.tree.TreeNode> nodes) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (kd.bos.entity.tree.TreeNode node : nodes) {
            java.util.List<kd.bos.entity.tree.TreeNode> children = node.getChildren();
            texts.add(node + (children == null || children.isEmpty() ? "" : " " + shown(children)));
        }
        return texts.toString();
    }

    /** The nodes shown. */
    public java.util.List<kd.bos.entity.tree.TreeNode> getNodes() {
        return nodes;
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
