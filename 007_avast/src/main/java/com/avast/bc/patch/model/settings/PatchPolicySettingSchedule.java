/*
 * Describes a scan or patch schedule by a definition string, an optional random start delay in
 * seconds and a time zone choice of UTC or LOCAL. It is read from JSON with unknown keys ignored.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchPolicySettingSchedule
{
	private final String definition;
	/**
	 * This is a boxed Long rather than a long, so a missing delay stays null instead of becoming
	 * 0.
	 */
	private final Long startRandomDelaySec;
	private final PatchPolicySettingScheduleTimeZone timezone;

	@JsonCreator
	public PatchPolicySettingSchedule(
		@JsonProperty( "definition" ) String definition,
		@JsonProperty( "startRandomDelaySec" ) Long startRandomDelaySec,
		@JsonProperty( "timezone" ) PatchPolicySettingScheduleTimeZone timezone )
	{
		this.definition = definition;
		this.startRandomDelaySec = startRandomDelaySec;
		this.timezone = timezone;
	}

	public String getDefinition()
	{
		return definition;
	}

	public Long getStartRandomDelaySec()
	{
		return startRandomDelaySec;
	}

	public PatchPolicySettingScheduleTimeZone getTimezone()
	{
		return timezone;
	}
}
