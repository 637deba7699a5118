package com.avast.bc.avmdependency.policy.patch.model;

/**
 * Enum representing the frequency of an update task.
 */
public enum PatchScheduleCronFrequency {
	/**
	 * Chosen by parse() from which of weekDay and monthDay are set.
	 */
	DAILY, WEEKLY, MONTHLY;
}
