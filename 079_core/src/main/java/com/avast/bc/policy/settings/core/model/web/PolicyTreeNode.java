package com.avast.bc.policy.settings.core.model.web;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the policy tree, named by its text oid. Leaves carry the policy object type; inner
 * nodes built for oid prefixes carry type -1. A node without children is a leaf.
 */
public class PolicyTreeNode {

    private String oid;

    private boolean loaded;

    private int type;

    private PolicyItemState state;

    private List<PolicyTreeNode> children = new ArrayList<>();

    public String getOid() {
        return oid;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public PolicyItemState getState() {
        return state;
    }

    public void setState(final PolicyItemState state) {
        this.state = state;
    }

    /**
     * The live list; never null, empty for a leaf.
     */
    public List<PolicyTreeNode> getChildren() {
        return children;
    }

    public void setChildren(final List<PolicyTreeNode> children) {
        this.children = children != null ? children : new ArrayList<>();
    }

    public void addChild(final PolicyTreeNode child) {
        children.add(child);
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    @Override
    public String toString() {
        return "PolicyTreeNode{" +
                "oid='" + oid + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", children.size=" + children.size() +
                '}';
    }
}
