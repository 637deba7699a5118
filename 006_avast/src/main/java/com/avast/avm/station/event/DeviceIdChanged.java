/*
 * Account event recording that an Av moved from one device id to another. The Av-based constructor
 * reads the new id from the Av, so the Av must already hold the new device id, with the previous
 * id passed in separately. The JSON constructor restores all fields with an explicit timestamp.
 * StationEventPublisher converts both ids to strings and publishes them as an AvDeviceChanged
 * event.
 */
package com.avast.avm.station.event;

import com.avast.avm.event.AccountEvent;
import com.avast.avm.station.model.Av;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

@EventId("DeviceIdChanged")
public class DeviceIdChanged extends AccountEvent {

    private final ByteString avId;
    private final ByteString oldDeviceId;
    private final ByteString newDeviceId;

    @JsonCreator
    public DeviceIdChanged(@JsonProperty("timestamp") long timestamp,
                           @JsonProperty("accountId") ByteString accountId,
                           @JsonProperty("avId") ByteString avId,
                           @JsonProperty("oldDeviceId") ByteString oldDeviceId,
                           @JsonProperty("newDeviceId") ByteString newDeviceId) {
        super(accountId, timestamp);
        this.avId = avId;
        this.oldDeviceId = oldDeviceId;
        this.newDeviceId = newDeviceId;
    }

    /**
     * Account and Av id come from the Av as well; the timestamp is left to AccountEvent.
     */
    public DeviceIdChanged(Av av, ByteString oldDeviceId) {
        super(av.getAccountId());
        this.avId = av.getId();
        this.newDeviceId = av.getDeviceId();
        this.oldDeviceId = oldDeviceId;
    }

    public ByteString getAvId() {
        return avId;
    }

    public ByteString getOldDeviceId() {
        return oldDeviceId;
    }

    public ByteString getNewDeviceId() {
        return newDeviceId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("accountId", getAccountId())
                .add("timestamp", getTimestamp())
                .add("avId", avId)
                .add("oldDeviceId", oldDeviceId)
                .add("newDeviceId", newDeviceId)
                .toString();
    }
}
