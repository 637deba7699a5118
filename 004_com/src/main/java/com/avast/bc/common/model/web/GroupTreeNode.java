/*
 * Wraps a group detail as a node in a tree whose children are held in the operation-result list;
 * each node records whether it is a leaf and whether its children were loaded. The factory methods
 * create nodes already marked loaded, while the plain constructors leave loaded false. The leaf
 * flag is recomputed only by setOperationResult, so a node built with children through a
 * constructor reports itself as a leaf until that setter runs. toString walks the tree depth first
 * and indents each level.
 */
package com.avast.bc.common.model.web;

import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupDetail;

import java.util.ArrayList;
import java.util.List;

public class GroupTreeNode {

    private GroupDetail group;
    private boolean leaf;

    public static GroupTreeNode newLoadedNode(GroupDetail group) {
        return new GroupTreeNode(group, true, new ArrayList<GroupTreeNode>());
    }

    public static GroupTreeNode newLoadedNode(GroupDetail group, List<GroupTreeNode> operatonResult) {
        return new GroupTreeNode(group, true, operatonResult);
    }

    public GroupTreeNode(GroupDetail group) {
        super();
        this.group = group;
        this.leaf = true;
    }

    /**
     * Converts a plain Group into a GroupDetail so that every node holds the same detail type.
     */
    public GroupTreeNode(Group group) {
        super();
        this.group = new GroupDetail(group);
        this.leaf = true;
    }

    public GroupTreeNode(GroupDetail group, boolean loaded, List<GroupTreeNode> operatonResult) {
        super();
        this.group = group;
        this.leaf =true;
        this.loaded = loaded;
        this.operatonResult= operatonResult;
    }

    private boolean loaded = false;
    private List<GroupTreeNode> operatonResult;

    public GroupDetail getGroup() {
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

    public List<GroupTreeNode> getOperationResult() {
        return operatonResult;
    }

    /**
     * A null or empty list makes the node a leaf; a list with at least one child makes it an inner
     * node.
     */
    public void setOperationResult(List<GroupTreeNode> operatonResult) {
        this.operatonResult = operatonResult;
        if (operatonResult != null && operatonResult.size() > 0) {
            this.leaf = false;
        } else {
            this.leaf = true;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        toString(sb, 0);

        return sb.toString();
    }

    /**
     * Appends one line per node: a newline, two spaces per depth level, then Leaf or Node, a plus
     * sign when the node is not loaded, and the group text, before recursing into children at
     * depth plus one. For example, a loaded childless node at depth 2 yields a newline, four
     * spaces, then Leaf, a space and the group string.
     */
    public void toString(StringBuilder sb, int deepness) {
        sb.append("\n");
        for (int i = 0; i < deepness; i++) {
            sb.append("  ");
        }
        sb.append(leaf ? "Leaf" : "Node").append(loaded ? " " : "+ ").append(group== null ? "null" : group.toString()) ;

        if (operatonResult != null) {
            for (GroupTreeNode child : operatonResult) {
                child.toString(sb, deepness + 1);
            }
        }
    }
}
