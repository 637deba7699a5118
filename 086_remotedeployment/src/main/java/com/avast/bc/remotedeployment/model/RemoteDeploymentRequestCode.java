/*
 * Each Request implementation reports exactly one of these codes from getRequestCode.
 */
package com.avast.bc.remotedeployment.model;

public enum RemoteDeploymentRequestCode {
    UNKNOWN,
    ABORT,
    CHECK_AD_ACCESSIBILITY,
    LOAD_AD_NODES,
    CHECK_STATIONS_STATE,
    DEPLOY_STATIONS
}
