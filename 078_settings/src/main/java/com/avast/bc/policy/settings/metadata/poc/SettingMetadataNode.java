package com.avast.bc.policy.settings.metadata.poc;

import com.avast.bc.policy.value.PolicyValuePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Node tracking a level on a specific configuration path.
 */
public class SettingMetadataNode {
    private final PolicyValuePath path;
    private final List<SettingMetadataNode> children;

    public SettingMetadataNode(PolicyValuePath path) {
        this.path = path;
        this.children = new ArrayList<>();
    }

    public PolicyValuePath path() {
        return path;
    }

    /**
     * Checks whether the provided path has its own node in named and there is navigable {@link #child(PolicyValuePath)}
     */
    public boolean hasChild(PolicyValuePath path) {
        // Linear scan over children, comparing paths with equals.
        return children.stream().anyMatch(node -> node.path().equals(path));
    }

    /**
     * Returns child node of named path. It's invalid to invoke this if hasChild(path) returns false
     */
    public SettingMetadataNode child(PolicyValuePath path) {
        // Returns the first matching child when several share a path.
        return children.stream().filter(node -> node.path().equals(path)).findFirst()
                .orElseThrow(() -> new IllegalStateException("Invoke hasChild() before child()."));
    }

    /**
     * Registers provided node as a new child node. Implicitly means, it's a nested node.
     */
    public void add(SettingMetadataNode node) {
        // No duplicate check; callers test hasChild first to keep child paths unique.
        children.add(node);
    }

    /**
     * Puts provided node in place of the child node of the same path; it takes over that node's children.
     */
    public void replace(SettingMetadataNode node) {
        SettingMetadataNode old = child(node.path());
        node.children.addAll(old.children);
        children.set(children.indexOf(old), node);
    }
}
