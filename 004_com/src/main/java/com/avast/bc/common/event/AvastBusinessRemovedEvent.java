/*
 * Station event that records a removed business: its id and two GUID strings are copied out of the
 * business object at construction, so the event keeps values rather than the entity. Setters let
 * each value be replaced afterwards.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Event that signals that given Avast Business was removed from Station.
 */
public class AvastBusinessRemovedEvent extends StationDomainEvent {
    private ByteString avastBusinessId;
    private String avastGuid;
    private String connectorGuid;

    /**
     * There is no null check here, so a null business throws NullPointerException at the first
     * getter.
     */
    public AvastBusinessRemovedEvent(AvastBusiness avastBusiness, Station station) {
        super(station);
        this.avastBusinessId = avastBusiness.getId();
        this.avastGuid = avastBusiness.getAvastGuid();
        this.connectorGuid = avastBusiness.getConnectorGuid();
    }

    public ByteString getAvastBusinessId() {
        return avastBusinessId;
    }

    public void setAvastBusinessId(ByteString avastBusinessId) {
        this.avastBusinessId = avastBusinessId;
    }

    public String getAvastGuid() {
        return avastGuid;
    }

    public void setAvastGuid(String avastGuid) {
        this.avastGuid = avastGuid;
    }

    public String getConnectorGuid() {
        return connectorGuid;
    }

    public void setConnectorGuid(String connectorGuid) {
        this.connectorGuid = connectorGuid;
    }

    @Override
    public String toString() {
        // Only the station id is printed; the business id and GUIDs are left out.
        return Objects.toStringHelper(this)
                .add("stationId", IdUtil.idAsString(getStationId()))
                .toString();
    }
}
