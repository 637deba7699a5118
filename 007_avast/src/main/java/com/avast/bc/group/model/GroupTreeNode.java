/*
 * Wraps a GroupDetail as a tree node with a loaded flag, a leaf flag and child nodes held in
 * operatonResult. Every constructor sets leaf to true, and only setOperationResult recomputes it
 * from the child list. toString walks the tree depth-first, indenting each level.
 */
package com.avast.bc.group.model;

import java.util.ArrayList;
import java.util.List;

public class GroupTreeNode {

	private boolean leaf;

	private boolean loaded = false;

	private GroupDetail group;

	private List<GroupTreeNode> operatonResult;

	public GroupTreeNode(GroupDetail group) {
		this.group = group;
		this.leaf = true;
	}

    public GroupTreeNode(Group group) {
        this.group = new GroupDetail(group);
        this.leaf = true;
    }

	public GroupTreeNode(GroupDetail group, boolean loaded, List<GroupTreeNode> operatonResult) {
		this.group = group;
		this.leaf = true;
		this.loaded = loaded;
		this.operatonResult = operatonResult;
	}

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
	 * A null or empty list makes this node a leaf; a single child or more makes it a node.
	 */
	public void setOperationResult(List<GroupTreeNode> operatonResult) {
		this.operatonResult = operatonResult;
		if ((operatonResult != null) && (operatonResult.size() > 0)) {
			this.leaf = false;
		} else {
			this.leaf = true;
		}
	}

	public static GroupTreeNode newLoadedNode(GroupDetail group) {
		return new GroupTreeNode(group, true, new ArrayList<GroupTreeNode>());
	}

	public static GroupTreeNode newLoadedNode(GroupDetail group, List<GroupTreeNode> operatonResult) {
		return new GroupTreeNode(group, true, operatonResult);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		this.toString(sb, 0);
		return sb.toString();
	}

	/**
	 * Each node starts on a new line, indented two spaces per depth, then shows Leaf or Node, a
	 * space if loaded or "+ " if not, and its group. Example: a node given one unloaded child
	 * prints "Node", the group, then a new line with two spaces and "Leaf+".
	 */
	public void toString(StringBuilder sb, int deepness) {
		sb.append("\n");
		for (int i = 0; i < deepness; i++) {
			sb.append("  ");
		}
		sb.append(leaf ? "Leaf" : "Node").append(loaded ? " " : "+ ").append(group == null ? "null" : group.toString());

		if (operatonResult != null) {
			for (GroupTreeNode child : operatonResult) {
				child.toString(sb, deepness + 1);
			}
		}
	}

}
