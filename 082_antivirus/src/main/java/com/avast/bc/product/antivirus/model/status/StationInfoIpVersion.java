/*
 * Three IP version values, with an explicit unknown constant listed first.
 */
package com.avast.bc.product.antivirus.model.status;

public enum StationInfoIpVersion {
    IP_VERSION_UNKNOWN, IP_VERSION_4, IP_VERSION_6
}
