/*
 * Immutable station event saying a business was synced on a station, holding only the business id
 * and whether the sync changed data. Equality and hashing use the station id, the business id and
 * the flag, so two events for the same station and business differ when only one of them changed
 * data.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Event that signals that given Avast Business was synced on the given Station.
 */
public final class AvastBusinessSyncedEvent extends StationDomainEvent {
    private final ByteString avastBusinessId;
    private final boolean dataWasChanged;

    public AvastBusinessSyncedEvent(Station station, AvastBusiness avastBusiness, boolean dataWasChanged) {
        super(station);
        // The business must be non-null, and only its id is kept.
        ArgumentAssertion.mustNotBeNull(avastBusiness, "avastBusiness");
        this.avastBusinessId = avastBusiness.getId();
        this.dataWasChanged = dataWasChanged;
    }

    public ByteString getAvastBusinessId() {
        return avastBusinessId;
    }

    public boolean dataWasChanged() {
        return dataWasChanged;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("stationId", IdUtil.idAsString(getStationId()))
                .add("avastBusinessId", IdUtil.idAsString(avastBusinessId))
                .add("dataWasChanged", dataWasChanged)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AvastBusinessSyncedEvent)) {
            return false;
        }

        AvastBusinessSyncedEvent that = (AvastBusinessSyncedEvent) o;

        // Fields are compared in the same order that hashCode combines them, which keeps equal
        // events' hashes equal.
        if (!getStationId().equals(that.getStationId())) {
            return false;
        }

        if (!avastBusinessId.equals(that.avastBusinessId)) {
            return false;
        }

        return dataWasChanged == that.dataWasChanged;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + getStationId().hashCode();
        result = result * 37 + avastBusinessId.hashCode();
        // The flag adds 1 or 0 as the last term, so two events that differ only in the flag hash
        // exactly 1 apart.
        result = result * 37 + (dataWasChanged ? 1 : 0);
        return result;
    }
}
