/*
 * Enumerates the states of a deployment run, each carrying two fixed flags. Requested and
 * in-progress states count as running; ok is false only for the failure and unknown ends. The
 * isState helpers each group a requested state with its in-progress counterpart, so callers need
 * not test both.
 */
package com.avast.bc.remotedeployment.model;

public enum RemoteDeploymentState {
    UNKNOWN(false, false),
    READY(false, true),
    CHECK_AD_ACCESSIBILITY(true, true),
    CHECKING_AD_ACCESSIBILITY(true, true),
    LOAD_AD_NODES(true, true),
    LOADING_AD_NODES(true, true),
    CHECK_STATIONS_STATE(true, true),
    STATIONS_STATE_CHECKING(true, true),
    STATIONS_STATE_CHECKED(false, true),
    GROUP_CLONING(true, true),
    INSTALL_PACKAGE_GENERATING(true, true),
    DEPLOY_STATIONS(true, true),
    STATIONS_DEPLOYING(true, true),
    STATIONS_DEPLOYED(false, true),
    FAILED(false, false);

    /**
     * True for every requested or in-progress step. False for UNKNOWN, READY, FAILED and the two
     * finished states, STATIONS_STATE_CHECKED and STATIONS_DEPLOYED.
     */
    private boolean running;
    /**
     * False only for UNKNOWN and FAILED, so a finished state such as STATIONS_DEPLOYED is ok but
     * not running.
     */
    private boolean ok;

    RemoteDeploymentState(boolean running, boolean ok) {
        this.running = running;
        this.ok = ok;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isOk() {
        return this.ok;
    }

    /**
     * Each of these four checks matches only the requested state and its in-progress form. For
     * example, the finished STATIONS_STATE_CHECKED returns false here.
     */
    public boolean isStateCheckOrCheckingStations() {
        switch (this) {
        case CHECK_STATIONS_STATE:
        case STATIONS_STATE_CHECKING:
            return true;
        default:
            return false;
        }
    }

    public boolean isStateCheckOrCheckingAdAccessibility() {
        switch (this) {
        case CHECK_AD_ACCESSIBILITY:
        case CHECKING_AD_ACCESSIBILITY:
            return true;
        default:
            return false;
        }
    }

    public boolean isStateLoadOrLoadingAdNodes() {
        switch (this) {
        case LOAD_AD_NODES:
        case LOADING_AD_NODES:
            return true;
        default:
            return false;
        }
    }

    public boolean isStateDeployOrDeploying() {
        switch (this) {
        case DEPLOY_STATIONS:
        case STATIONS_DEPLOYING:
            return true;
        default:
            return false;
        }
    }
}
