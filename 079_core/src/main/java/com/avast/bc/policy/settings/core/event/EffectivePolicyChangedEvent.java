/*
 * Company event telling listeners that the effective policy changed for the given stations, which
 * it keeps as the collection passed in.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.stream.Collectors;

public class EffectivePolicyChangedEvent extends CompanyEvent {

    private final Collection<Station> stations;

    public EffectivePolicyChangedEvent(final ByteString companyId, final Collection<Station> stations) {
        super(companyId);
        this.stations = stations;
    }

    public Collection<Station> getStations() {
        return stations;
    }

    /**
     * Builds a new list of station IDs on each call, in the collection's iteration order; for
     * example, two stations give a two-element list.
     */
    public Collection<ByteString> getStationIds() {
        return stations.stream().map(ByteStringPersistable::getId).collect(Collectors.toList());
    }
}
