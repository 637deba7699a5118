// Small replacement written for this project: device management's event that the agent was removed from a device.
package com.avast.dm.event;

import com.google.protobuf.ByteString;

public final class AgentUninstalled extends DmEvent {

    private final ByteString deviceId;

    public AgentUninstalled(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    @Override
    public ByteString getSource() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "AgentUninstalled{" + (deviceId == null ? null : new java.math.BigInteger(1, deviceId.toByteArray()).toString(16)) + "}";
    }
}
