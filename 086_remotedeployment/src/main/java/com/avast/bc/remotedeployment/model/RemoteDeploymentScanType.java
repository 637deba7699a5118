/*
 * Names the kinds of scan; the constants carry no data or behaviour.
 */
package com.avast.bc.remotedeployment.model;

public enum RemoteDeploymentScanType {
    UNKNOWN,
    AD,
    BROWSE,
    RANGE,
    MASK,
    FILE,
    ARP_DISCOVERY
}
