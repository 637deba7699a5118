package com.avast.bc.patch.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.patch.api.DeployCompleted;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

/**
 * The event bus looks events up by this id, not by class name, so it must not be shared with
 * another event.
 */
@EventId("PatchDeployCompletedCompanyEvent")
public class PatchDeployCompletedCompanyEvent extends CompanyEvent
{
	private final DeployCompleted event;

	@JsonCreator
	public PatchDeployCompletedCompanyEvent( @JsonProperty("companyId") ByteString companyId, @JsonProperty("event") DeployCompleted event )
	{
		// The base class time is the deploy timestamp in epoch milliseconds; a null event throws a
		// NullPointerException here.
		super(companyId, event.getTimestamp().toInstant().toEpochMilli());
		this.event = event;
	}

	public DeployCompleted getEvent()
	{
		return event;
	}

	/**
	 * Kept out of JSON because it is recomputed from the wrapped event.
	 */
	@JsonIgnore
	public ByteString getDeviceId()
	{
		return UUIDByteStringMapper.uuidToByteString( event.getDeviceId() );
	}
}
