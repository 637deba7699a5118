/*
 * Lists the IP versions a network entry can report, including an explicit unknown value.
 */
package com.avast.bc.common.model.internal.station.extension;

public enum NetworkInfoIpVersion {
    IP_VERSION_UNKNOWN,
    IP_VERSION_4,
    IP_VERSION_6;
}
