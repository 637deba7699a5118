/*
 * Station domain event for the removal of an AvastBusiness record. It copies the record's id,
 * avast guid and connector guid at construction; since ByteString and String are immutable, the
 * event keeps those values even if the record changes later. The setters still let a consumer
 * overwrite them.
 */
package com.avast.bc.product.antivirus.event;

import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.station.event.StationDomainEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public class AvastBusinessRemovedEvent
    extends StationDomainEvent
{

    private ByteString avastBusinessId;
    private String avastGuid;
    private String connectorGuid;

    /**
     * For when the live Station is available; the superclass takes what it needs from the station.
     */
    public AvastBusinessRemovedEvent(AvastBusiness avastBusiness, Station station)
    {
        super(station);
        avastBusinessId = avastBusiness.getId();
        avastGuid = avastBusiness.getAvastGuid();
        connectorGuid = avastBusiness.getConnectorGuid();
    }

    /**
     * For when only a StationSnapshot remains, so the company id comes from the AvastBusiness
     * instead of a station.
     */
    public AvastBusinessRemovedEvent(AvastBusiness avastBusiness, StationSnapshot stationSnapshot)
    {
        super(avastBusiness.getCompanyId(), stationSnapshot);
        avastBusinessId = avastBusiness.getId();
        avastGuid = avastBusiness.getAvastGuid();
        connectorGuid = avastBusiness.getConnectorGuid();
    }


    public ByteString getAvastBusinessId()
    {
        return avastBusinessId;
    }

    public void setAvastBusinessId(ByteString avastBusinessId)
    {
        this.avastBusinessId = avastBusinessId;
    }

    public String getAvastGuid()
    {
        return avastGuid;
    }

    public void setAvastGuid(String avastGuid)
    {
        this.avastGuid = avastGuid;
    }

    public String getConnectorGuid()
    {
        return connectorGuid;
    }

    public void setConnectorGuid(String connectorGuid)
    {
        this.connectorGuid = connectorGuid;
    }

    @Override
    public String toString()
    {
        // Prints only the station id; the business id and both guids are left out.
        return MoreObjects.toStringHelper(this)
            .add("stationId", IdUtil.idAsString(this.getStationId())).toString();
    }
}
