package com.avast.bc.remotedeployment.model;

import java.util.stream.Stream;

import org.togglz.core.util.Strings;

/**
 * done marks states no longer in progress. availableForDeploy marks states from which a new
 * deployment may start.
 */
public enum RemoteDeploymentDeviceState {

    UNKNOWN(false, true),
    CHECKING(false, true),
    OFFLINE(true, true),
    READY(true, true),
    INSTALLED(true, true),
    /**
     * PREDEPLOYING and DEPLOYING are the only constants that are neither done nor available for
     * deploy.
     */
    PREDEPLOYING(false, false),
    DEPLOYING(false, false),
    DEPLOYED(true, false),
    FAILED(true, false),
    ABORTED(true, false);

    private boolean done;
    private boolean availableForDeploy;

    RemoteDeploymentDeviceState(boolean done, boolean availableForDeploy) {
        this.done = done;
        this.availableForDeploy = availableForDeploy;
    }

    /**
     * Check if deployment can be deployed again
     */
    public boolean isAvailableForDeploy() {
        return availableForDeploy;
    }

    /**
     * Check if deployment state is done
     */
    public boolean isStateDone() {
        return this.done;
    }

    /**
     * Parse {@link RemoteDeploymentDeviceState} from String
     */
    public static RemoteDeploymentDeviceState fromString(String name) {
        if (name == null) {
            return UNKNOWN;
        }
        return Stream.of(values())
                .filter(n -> Strings.equalsIgnoreCase(n.name(), name))
                .findFirst()
                .orElse(UNKNOWN);
    }

    /**
     * Check if Station is deployed
     * @param o RemoteDeploymentDeviceState to check
     */
    public static boolean isStateDeployed(RemoteDeploymentDeviceState o) {
        return o != null && o == DEPLOYED;
    }

    /**
     * Check if there is or will be state relevant to check request - will never return true when state is null
     * @param o RemoteDeploymentDeviceState to check
     */
    public static boolean isStateRelevantToCheckStation(RemoteDeploymentDeviceState o) {
        return o != null && Stream.of(UNKNOWN, CHECKING, READY, INSTALLED, OFFLINE, FAILED, ABORTED).anyMatch(x -> x == o);
    }

    /**
     * Check if there is or will be state relevant to deploy request - will never return true when state is null
     * @param o RemoteDeploymentDeviceState to check
     */
    public static boolean isStateRelevantToDeployStation(RemoteDeploymentDeviceState o) {
        return o != null && Stream.of(UNKNOWN, PREDEPLOYING, DEPLOYING, DEPLOYED, OFFLINE, FAILED, ABORTED).anyMatch(x -> x == o);
    }
}
