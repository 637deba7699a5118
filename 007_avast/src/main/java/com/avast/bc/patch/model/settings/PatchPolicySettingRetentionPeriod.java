/*
 * Lists the fixed retention periods, each with its length in days.
 */
package com.avast.bc.patch.model.settings;

import java.util.stream.Stream;

public enum PatchPolicySettingRetentionPeriod
{
	IMMEDIATELY(0),
	WEEK(7),
	MONTH(30),
	TWO_MONTHS(60);

	private int days;

	PatchPolicySettingRetentionPeriod(int days)
	{
		this.days = days;
	}

	/**
	 * Checks every constant for an exact day match, so forDurationDay(30) gives MONTH, while 14
	 * throws an IllegalArgumentException that names the value.
	 */
	public static PatchPolicySettingRetentionPeriod forDurationDay(int durationDay)
	{
		return Stream.of( values() ).filter( value -> value.getDays() == durationDay ).findAny().orElseThrow( () -> new IllegalArgumentException(
			String.format( "Period of %d days is not supported for patch retention.", durationDay ) ));
	}

	public int getDays()
	{
		return days;
	}
}
