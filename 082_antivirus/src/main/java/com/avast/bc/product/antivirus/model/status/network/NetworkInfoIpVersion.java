/*
 * IP version of a network entry; IP_VERSION_UNKNOWN has ordinal zero.
 */
package com.avast.bc.product.antivirus.model.status.network;

public enum NetworkInfoIpVersion {
    IP_VERSION_UNKNOWN,
    IP_VERSION_4,
    IP_VERSION_6;
}
