/*
 * Describes an event, published under the "Device.wakeup" id, asking for one device to be woken.
 * The device is named by a byte-string id plus a type tag that says whether it is a station id or
 * a client id. Instances are made only through the two factory methods, which reject a null or
 * empty id.
 */
package com.avast.bc.appservice.push.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.event.eventbus.EventId;
import com.google.protobuf.ByteString;

@EventId("Device.wakeup")
public class WakeUpDeviceEvent extends CompanyEvent {
    public static final String STATION_ID = "stationId";
    public static final String CLIENT_ID = "clientId";
    private ByteString id;
    private String idType;

    /**
     * Tags the id as a station id; the company id is passed to CompanyEvent unchecked.
     */
    public static WakeUpDeviceEvent fromStationId(ByteString companyId, ByteString id) {
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "Station id");
        return new WakeUpDeviceEvent(companyId, id, STATION_ID);
    }

    public static WakeUpDeviceEvent fromClientId(ByteString companyId, ByteString id) {
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "Client id");
        return new WakeUpDeviceEvent(companyId, id, CLIENT_ID);
    }

    private WakeUpDeviceEvent(ByteString companyId, ByteString id, String idType) {
        super(companyId);
        this.id = id;
        this.idType = idType;
    }

    /**
     * Leaves id and idType null; only the factories set them.
     */
    private WakeUpDeviceEvent() {
    }

    public ByteString getId() {
        return id;
    }

    public String getIdType() {
        return idType;
    }

    @Override
    public String toString() {
        // Decodes the id bytes as UTF-8 for display.
        return "WakeUpDeviceEvent[" + this.idType + ": " + this.id.toStringUtf8() + "]";
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof WakeUpDeviceEvent)) {
            return false;
        }

        final WakeUpDeviceEvent that = (WakeUpDeviceEvent) obj;

        // Company id plays no part in equality, so the same device id in two companies compares
        // equal.
        if (!this.idType.equals(that.idType)) {
            return false;
        }

        return this.id.toStringUtf8().equals(that.id.toStringUtf8());
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal events hash alike: result is 37 * (629 +
        // idType hash) + id-text hash.
        int result = 17;
        result = 37 * result + this.idType.hashCode();
        result = 37 * result + this.id.toStringUtf8().hashCode();
        return result;
    }
}
