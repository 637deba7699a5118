/*
 * Account event raised when an Av is installed, carrying the account id, the Av id and the device
 * id. The Av-based constructor copies the ids from the Av and leaves the timestamp to
 * AccountEvent. The JSON constructor restores an explicit timestamp when the event is read back.
 * StationEventPublisher turns it into an AvRegistered event enriched with station details.
 */
package com.avast.avm.station.event;

import com.avast.avm.event.AccountEvent;
import com.avast.avm.station.model.Av;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

@EventId("AvInstalled")
public class AvInstalled extends AccountEvent {

    private final ByteString avId;
    private final ByteString deviceId;

    @JsonCreator
    public AvInstalled(@JsonProperty("timestamp") long timestamp,
                       @JsonProperty("accountId") ByteString accountId,
                       @JsonProperty("avId") ByteString avId,
                       @JsonProperty("deviceId") ByteString deviceId) {
        super(accountId, timestamp);
        this.avId = avId;
        this.deviceId = deviceId;
    }

    public AvInstalled(Av av) {
        super(av.getAccountId());
        this.avId = av.getId();
        this.deviceId = av.getDeviceId();
    }

    public ByteString getAvId() {
        return avId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    /**
     * Prints the inherited account id and timestamp alongside the Av and device ids.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("accountId", getAccountId())
                .add("timestamp", getTimestamp())
                .add("avId", avId)
                .add("deviceId", deviceId)
                .toString();
    }
}
