/*
 * Holds the device, station and company ids plus a last-seen value for one installed agent, all in
 * final fields set once by the constructor.
 */
package com.avast.avm.agent.model;

import com.google.protobuf.ByteString;

/**
 * See {@link com.avast.avm.agent.InstalledAgentInfoProvider}.
 */
@Deprecated
public class InstalledAgentInfo {
    private final ByteString deviceId;
    private final ByteString stationId;
    private final ByteString companyId;
    /**
     * This is a boxed Long and the constructor makes no checks, so getLastSeen may return null.
     */
    private final Long lastSeen;

    public InstalledAgentInfo(ByteString deviceId, ByteString stationId, ByteString companyId, Long lastSeen) {
        this.deviceId = deviceId;
        this.stationId = stationId;
        this.companyId = companyId;
        this.lastSeen = lastSeen;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public Long getLastSeen() {
        return lastSeen;
    }
}
