/*
 * Enumerates two identifier kinds, DEVICE_ID and AGENT_ID, with no data.
 */
package com.avast.bc.policy;

public enum DeviceIdType {
    DEVICE_ID,
    AGENT_ID
}
