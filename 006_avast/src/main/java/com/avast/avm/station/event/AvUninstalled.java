/*
 * Account event raised when an Av is uninstalled; besides the account it keeps only the device id,
 * as a string. The Av-based constructor converts the Av's device id with IdUtil.idAsString, so
 * StationEventPublisher forwards it unchanged in an AvRemoved event.
 */
package com.avast.avm.station.event;

import com.avast.avm.event.AccountEvent;
import com.avast.avm.station.model.Av;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

@EventId("AvUninstalled")
public class AvUninstalled extends AccountEvent {

    private final String deviceId;

    public AvUninstalled(@JsonProperty("timestamp") long timestamp,
                       @JsonProperty("accountId") ByteString accountId,
                       @JsonProperty("deviceId") String deviceId) {
        super(accountId, timestamp);
        this.deviceId = deviceId;
    }

    public AvUninstalled(Av av) {
        super(av.getAccountId());
        this.deviceId = IdUtil.idAsString(av.getDeviceId());
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "AvUninstalled [accountId=" + getAccountId() + ", deviceId=" + deviceId + "]";
    }
}
