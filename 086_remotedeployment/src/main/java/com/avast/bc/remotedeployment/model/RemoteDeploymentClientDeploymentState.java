package com.avast.bc.remotedeployment.model;

import java.util.stream.Stream;

/**
 * State of one deployment as a master agent reports it in its status.
 */
public enum RemoteDeploymentClientDeploymentState {
    UNKNOWN,
    IDLE,
    RUNNING;

    /**
     * Null gives null, but unmatched text gives UNKNOWN. Matching ignores case.
     */
    public static RemoteDeploymentClientDeploymentState fromString(String name) {
        if (name == null) {
            return null;
        }
        return Stream.of(values())
                .filter(v -> v.name().equalsIgnoreCase(name))
                .findFirst()
                .orElse(UNKNOWN);
    }
}
