/*
 * Groups PolicyTreeNode children under a license feature. The constructor keeps the given list
 * itself, and getChildren returns that same live list. addChild creates an ArrayList first if the
 * list is null, so a node built with null children still accepts additions.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.ArrayList;
import java.util.List;

public class PolicyTreeTopLevelNode {

    private BCLicenseFeature feature;

    private List<PolicyTreeNode> children;

    public PolicyTreeTopLevelNode(BCLicenseFeature feature, List<PolicyTreeNode> children) {
        this.feature = feature;
        this.children = children;
    }

    public List<PolicyTreeNode> getChildren() {
        return children;
    }

    public void addChild(final PolicyTreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public void setFeature(BCLicenseFeature feature) {
        this.feature = feature;
    }

}
