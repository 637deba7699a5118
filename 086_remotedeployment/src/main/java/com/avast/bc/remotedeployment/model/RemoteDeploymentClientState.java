/*
 * Holds whether the deployment client is ready and parses the state from its name, ignoring case.
 */
package com.avast.bc.remotedeployment.model;

import java.util.stream.Stream;

public enum RemoteDeploymentClientState {
    UNKNOWN,
    DISABLED,
    READY;

    /**
     * A null state counts as not ready.
     */
    public static boolean isReady(RemoteDeploymentClientState state) {
        return state != null && state.equals(READY);
    }

    /**
     * A null name gives null, not UNKNOWN. Any other name that matches no constant gives UNKNOWN.
     */
    public static RemoteDeploymentClientState fromString(String name) {
        if (name == null) {
            return null;
        }
        return Stream.of(values())
                .filter(v -> v.name().equalsIgnoreCase(name))
                .findFirst()
                .orElse(UNKNOWN);
    }
}
