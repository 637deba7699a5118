/*
 * Wraps a ScanCompleted patch event as a company event so it can travel on the event bus, and
 * rebuilds it from JSON through the annotated constructor using the companyId and event keys.
 */
package com.avast.bc.patch.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.patch.api.ScanCompleted;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

@EventId("PatchScanCompletedCompanyEvent")
public class PatchScanCompletedCompanyEvent extends CompanyEvent
{
	private final ScanCompleted event;

	@JsonCreator
	public PatchScanCompletedCompanyEvent( @JsonProperty("companyId") ByteString companyId, @JsonProperty("event") ScanCompleted event )
	{
		// The event time is the scan start time in epoch milliseconds, not the completion time.
		super(companyId, event.getScanStartTime().toEpochMilli());
		this.event = event;
	}

	public ScanCompleted getEvent()
	{
		return event;
	}

	/**
	 * Derived from the wrapped event, so Jackson leaves it out of the JSON.
	 */
	@JsonIgnore
	public ByteString getDeviceId()
	{
		return UUIDByteStringMapper.uuidToByteString( event.getDeviceId() );
	}
}
