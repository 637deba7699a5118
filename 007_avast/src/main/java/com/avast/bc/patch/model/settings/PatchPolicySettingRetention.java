/*
 * Holds a patch retention length in days as a primitive int, so it is never null.
 * PatchPolicySettingRetentionPeriod.forDurationDay maps this value to a supported period.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PatchPolicySettingRetention
{
	private int durationDay;

	@JsonCreator
	public PatchPolicySettingRetention(@JsonProperty( "durationDay" ) int durationDay)
	{
		this.durationDay= durationDay;
	}

	public int getDurationDay()
	{
		return durationDay;
	}
}
