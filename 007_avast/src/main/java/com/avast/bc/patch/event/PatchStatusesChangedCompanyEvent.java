/*
 * Carries a PatchStatusesChanged event for one device as a company event, and rebuilds it from
 * JSON through the annotated constructor with the companyId and event keys.
 */
package com.avast.bc.patch.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.patch.api.PatchStatusesChanged;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

@EventId("PatchStatusesChangedCompanyEvent")
public class PatchStatusesChangedCompanyEvent extends CompanyEvent
{
	private final PatchStatusesChanged event;

	@JsonCreator
	public PatchStatusesChangedCompanyEvent( @JsonProperty("companyId") ByteString companyId, @JsonProperty("event") PatchStatusesChanged event )
	{
		// The event is stamped with the scan start time in epoch milliseconds rather than the
		// moment the statuses changed.
		super(companyId, event.getScanStartTime().toEpochMilli());
		this.event = event;
	}

	public PatchStatusesChanged getEvent()
	{
		return event;
	}

	/**
	 * Jackson skips this getter because its value comes from the wrapped event's device id.
	 */
	@JsonIgnore
	public ByteString getDeviceId()
	{
		return UUIDByteStringMapper.uuidToByteString( event.getDeviceId() );
	}
}
