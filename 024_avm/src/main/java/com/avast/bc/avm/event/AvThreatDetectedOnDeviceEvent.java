/*
 * Represents the company-scoped event for threats that a device reports as detected, with the
 * device id and a list of infected-item snapshots. The items are rebuilt into a new list at
 * construction. toString, hashCode and equals draw on the device id and that list only, leaving
 * out the company id.
 */
package com.avast.bc.avm.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.util.assertion.StateAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Event fired when there was some Threat reported by device.
 */
public final class AvThreatDetectedOnDeviceEvent extends CompanyEvent {

    private final ByteString deviceId;
    private final List<InfectedItemSnapshot> infectedItems;

    public AvThreatDetectedOnDeviceEvent(ByteString companyId, ByteString deviceId, List<InfectedItemSnapshot> infectedItems) {
        super(companyId);
        this.deviceId = deviceId;

        // Null is refused before the stream call, which would otherwise fail with a
        // NullPointerException. An empty list is allowed.
        StateAssertion.mustNotBeNull(infectedItems, "InfectedItems");
        // Each item goes through the InfectedItemSnapshot constructor into a fresh list, so
        // changing the caller's list afterwards leaves this event unchanged.
        this.infectedItems = infectedItems.stream().map(InfectedItemSnapshot::new).collect(Collectors.toList());
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public List<InfectedItemSnapshot> getInfectedItems() {
        return infectedItems;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("deviceId", IdUtil.idAsString(deviceId))
            .add("infectedItems", infectedItems)
            .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId, infectedItems);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AvThreatDetectedOnDeviceEvent other = (AvThreatDetectedOnDeviceEvent) obj;
        return Objects.equal(deviceId, other.deviceId)
                && Objects.equal(infectedItems, other.infectedItems);
    }
}
