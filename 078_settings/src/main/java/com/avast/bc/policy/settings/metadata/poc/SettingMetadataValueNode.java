/*
 * Tree node that carries one path-to-OID mapping: it takes the mapping's path as its own path, and
 * platform, feature and oid are read from the mapping on each call rather than copied into the
 * node.
 */
package com.avast.bc.policy.settings.metadata.poc;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.common.model.db.BCLicenseFeature;

/**
 * Node tracking a value item of the traversal tree during BCPolicy settings metadata formation.
 */
public final class SettingMetadataValueNode extends SettingMetadataNode {

    private final SettingPathToOidMapping mapping;

    public SettingMetadataValueNode(SettingPathToOidMapping mapping) {
        // The path passed to super is the key that hasChild and child match on, so a value node is
        // found under the same path as its mapping.
        super(mapping.getPath());
        this.mapping = mapping;
    }

    public StationPlatform platform() {
        return mapping.getPlatform();
    }

    public BCLicenseFeature feature() {
        return mapping.getFeature();
    }

    public String oid() {
        return mapping.getOid();
    }
}
