/*
 * Immutable station event saying that an AvastBusiness record was synchronised for a station, with
 * a flag for whether the sync changed any data. equals and hashCode use the same three values
 * (station id, business id and the flag), so the event acts as a value and can serve as a map key
 * or set entry.
 */
package com.avast.bc.product.antivirus.event;

import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.station.event.StationDomainEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public final class AvastBusinessSyncedEvent
    extends StationDomainEvent
{

    private final ByteString    avastBusinessId;
    private final boolean       dataWasChanged;

    public AvastBusinessSyncedEvent(
        Station station,
        AvastBusiness avastBusiness,
        boolean dataWasChanged
    )
    {
        super(station);

        // The null check comes after super(station) because Java requires the superclass
        // constructor call to be the first statement.
        ArgumentAssertion.mustNotBeNull(avastBusiness, "avastBusiness");

        this.avastBusinessId = avastBusiness.getId();
        this.dataWasChanged = dataWasChanged;

    }

    public ByteString getAvastBusinessId()
    {
        return avastBusinessId;
    }

    public boolean dataWasChanged()
    {
        return dataWasChanged;
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
            .add("stationId", IdUtil.idAsString( this.getStationId() ))
            .add("avastBusinessId", IdUtil.idAsString( this.avastBusinessId ))
            .add("dataWasChanged", this.dataWasChanged)
        .toString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AvastBusinessSyncedEvent)) {
            return false;
        }
        AvastBusinessSyncedEvent that = (AvastBusinessSyncedEvent) o;
        if (!(this.getStationId().equals( that.getStationId() ))) {
            return false;
        }
        if (!(this.avastBusinessId.equals( that.avastBusinessId ))) {
            return false;
        }
        return this.dataWasChanged == that.dataWasChanged;
    }

    @Override
    public int hashCode()
    {
        // Uses the usual 17 and 37 scheme. With station hash s and business hash b, the result is
        // ((17·37 + s)·37 + b)·37 + 1 when the flag is set, and + 0 when it is not. Overflow wraps
        // silently in int, which does no harm for a hash.
        int result = 17;
        result = 37 * result + this.getStationId().hashCode();
        result = 37 * result + this.avastBusinessId.hashCode();
        result = 37 * result + (this.dataWasChanged ? 1 : 0);
        return result;
    }
}
