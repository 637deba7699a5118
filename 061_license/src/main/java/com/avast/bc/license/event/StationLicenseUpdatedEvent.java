/*
 * Company-scoped event that carries the ids of stations whose licences were updated. The single-id
 * constructor wraps the id in a one-element list and passes it to the collection constructor.
 */
package com.avast.bc.license.event;

import com.avast.bc.common.event.CompanyEvent;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;

public class StationLicenseUpdatedEvent extends CompanyEvent {

    private final Collection<ByteString> stationIds;

    public StationLicenseUpdatedEvent(ByteString companyId, ByteString stationId) {
        this(companyId, Collections.singletonList(stationId));
    }

    public StationLicenseUpdatedEvent(ByteString companyId, Collection<ByteString> stationIds) {
        super(companyId);
        // An unmodifiable view, not a copy: later changes the caller makes to the passed
        // collection still show through getStationIds.
        this.stationIds = Collections.unmodifiableCollection(stationIds);
    }

    public Collection<ByteString> getStationIds() {
        return stationIds;
    }
}
