/*
 * Company event that carries a station id and an installation token, tagged with the event id
 * "MigratedDeviceIsPairedEvent" and built by Jackson from JSON.
 */
package com.avast.bc.station.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

@EventId("MigratedDeviceIsPairedEvent")
public class MigratedDeviceIsPairedEvent extends CompanyEvent {

    private final ByteString stationId;
    private final String installationToken;

    /**
     * Jackson maps the JSON properties companyId, stationId and installationToken onto these
     * parameters. Nothing here checks stationId or installationToken, so when those properties are
     * absent the fields hold null.
     */
    @JsonCreator
    public MigratedDeviceIsPairedEvent(
            @JsonProperty("companyId") ByteString companyId,
            @JsonProperty("stationId") ByteString stationId,
            @JsonProperty("installationToken") String installationToken
    ) {
        super(companyId);
        this.stationId = stationId;
        this.installationToken = installationToken;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public String getInstallationToken() {
        return installationToken;
    }
}
