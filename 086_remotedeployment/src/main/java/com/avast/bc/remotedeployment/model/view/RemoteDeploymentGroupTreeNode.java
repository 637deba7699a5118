/*
 * Tree node for a hierarchy of remote deployment groups: each node wraps one
 * RemoteDeploymentGroupView, holds its child nodes in operationResult and records whether it is a
 * leaf and whether it is loaded. Nodes are created only through the newLoadedNode factories, and
 * both factories mark the node loaded. The leaf flag is derived from the child list in
 * setOperationResult, and toString, equals and hashCode all recurse through the children.
 */
package com.avast.bc.remotedeployment.model.view;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class RemoteDeploymentGroupTreeNode {
    private RemoteDeploymentGroupView group;
    private boolean leaf;
    /**
     * Starts false. Both constructors and setLoaded change it.
     */
    private boolean loaded = false;
    private List<RemoteDeploymentGroupTreeNode> operationResult;

    /**
     * Creates a loaded leaf with an empty ArrayList of children. Adding to that list later does
     * not clear leaf; only setOperationResult does.
     */
    public static RemoteDeploymentGroupTreeNode newLoadedNode(RemoteDeploymentGroupView node) {
        return new RemoteDeploymentGroupTreeNode(node);
    }

    /**
     * Marks the node loaded and lets setOperationResult decide leaf: a null or empty list gives a
     * leaf, while a list of two children gives leaf false.
     */
    public static RemoteDeploymentGroupTreeNode newLoadedNode(RemoteDeploymentGroupView node, List<RemoteDeploymentGroupTreeNode> commands) {
        return new RemoteDeploymentGroupTreeNode(node, true, commands);
    }

    private RemoteDeploymentGroupTreeNode(RemoteDeploymentGroupView node) {
        this.group = node;
        this.leaf = true;
        this.loaded = true;
        setOperationResult(new ArrayList<>());
    }

    private RemoteDeploymentGroupTreeNode(RemoteDeploymentGroupView node, boolean loaded, List<RemoteDeploymentGroupTreeNode> commands) {
        this.group = node;
        this.leaf = true; // all nodes initially as leafs ..
        this.loaded = loaded;
        // leaf is reset here from the commands list.
        setOperationResult(commands);
    }

    public RemoteDeploymentGroupView getGroup() {
        return group;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public List<RemoteDeploymentGroupTreeNode> getOperationResult() {
        return operationResult;
    }

    /**
     * Recomputes leaf each time a list is set. The list is kept by reference, so editing it
     * afterwards leaves leaf unchanged until this method is called again.
     */
    public void setOperationResult(List<RemoteDeploymentGroupTreeNode> commands) {
        this.operationResult = commands;
        if (commands == null || commands.size() <= 0) {
            this.leaf = true;
        } else {
            this.leaf = false;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        this.toString(sb, 0);
        return sb.toString();
    }

    /**
     * Appends a newline and two spaces per level of depth, then "Leaf" or "Node", then a space if
     * loaded or "+ " if not, then the group, and prints each child at deepness + 1. For example, a
     * loaded node with one loaded leaf child, for groups that render as g1 and g2, prints "\nNode
     * g1\n  Leaf g2".
     */
    public void toString(StringBuilder sb, int deepness) {
        sb.append("\n");
        for (int i = 0; i < deepness; i++) sb.append("  ");
        sb.append(leaf ? "Leaf" : "Node").append(loaded ? " " : "+ ").append(group == null ? "null" : group.toString());
        if (operationResult != null) for (RemoteDeploymentGroupTreeNode child : operationResult)
            child.toString(sb, deepness + 1);
    }

    /**
     * Includes the whole child list, so hashing and equality walk the entire subtree.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(group, leaf, loaded, operationResult);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        final RemoteDeploymentGroupTreeNode other = (RemoteDeploymentGroupTreeNode) obj;
        return Objects.equal(this.group, other.group)
                && Objects.equal(this.leaf, other.leaf)
                && Objects.equal(this.loaded, other.loaded)
                && Objects.equal(this.operationResult, other.operationResult);
    }

}
