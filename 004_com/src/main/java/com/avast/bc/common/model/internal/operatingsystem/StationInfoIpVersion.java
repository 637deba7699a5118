/*
 * Three IP version labels, including an explicit constant for an unknown version.
 */
package com.avast.bc.common.model.internal.operatingsystem;

public enum StationInfoIpVersion {
    IP_VERSION_UNKNOWN,
    IP_VERSION_4,
    IP_VERSION_6
}
