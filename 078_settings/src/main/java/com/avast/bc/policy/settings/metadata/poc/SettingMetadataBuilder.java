package com.avast.bc.policy.settings.metadata.poc;

import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValuePath;

import java.util.Collection;

/**
 * Builds a linked tree for not-protobuf specialized describing {@link SettingPathToOidMapping} into their source structure.
 */
final class SettingMetadataBuilder {

    /**
     * Survives between build calls, so a later call extends the same tree.
     */
    private SettingMetadataNode root;

    /**
     * Returns null when no mapping was ever given.
     */
    SettingMetadataNode build(Collection<SettingPathToOidMapping> mappings) {
        mappings.forEach(this::buildNode);
        return root;
    }

    private void buildNode(SettingPathToOidMapping mapping) {
        PolicyValuePath path = mapping.getPath();

        SettingMetadataNode currentNode = root;
        for (PolicyValuePath subpath : path) {
            if (root == null) {
                // firstly necessary to create a root item
                root = new SettingMetadataNode(subpath);
                currentNode = root;
                continue;
            }

            // A segment equal to the current node, such as the root's own path, adds no level.
            if (currentNode.path().equals(subpath)) {
                // keep repeating current segment
                continue;
            }

            // is there an existing node in the same role?
            if (currentNode.hasChild(subpath)) {
                // a plain node already standing for the whole path becomes its value node
                if (subpath.equals(path) && !(currentNode.child(subpath) instanceof SettingMetadataValueNode)) {
                    currentNode.replace(new SettingMetadataValueNode(mapping));
                }
                // navigate the node
                currentNode = currentNode.child(subpath);
                continue;
            }

            // nop -> create new node and navigate
            SettingMetadataNode newNode;
            // Only the segment equal to the whole path becomes a value node; if a value node for it
            // already exists, the later mapping is dropped.
            if (subpath.equals(path)) {
                newNode = new SettingMetadataValueNode(mapping);
            } else {
                newNode = new SettingMetadataNode(subpath);
            }

            // add the node
            currentNode.add(newNode);
            // and navigate
            currentNode = newNode;
        }
    }
}
