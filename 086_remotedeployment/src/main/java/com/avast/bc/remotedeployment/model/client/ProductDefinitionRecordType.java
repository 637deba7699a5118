/*
 * Record kinds, where fromString matches text case-insensitively, e.g. "registry" gives REGISTRY,
 * and null or unmatched input gives UNKNOWN.
 */
package com.avast.bc.remotedeployment.model.client;

import java.util.stream.Stream;

public enum ProductDefinitionRecordType {
    REGISTRY, FILE, INI, PROCESS, UNKNOWN;

    public static ProductDefinitionRecordType fromString(final String type) {
        if (type == null) {
            return UNKNOWN;
        }
        return Stream.of(values()).filter(f -> type.toUpperCase().equals(f.name())).findFirst().orElse(UNKNOWN);
    }
}
