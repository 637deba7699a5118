/*
 * Holds the base key prefix for the scan or patch schedule settings.
 */
package com.avast.bc.avmdependency.policy.patch;

enum PatchSettingScheduleType {
	SCAN("2.5.2"),
	PATCH("2.5.3");

	private String base;

	PatchSettingScheduleType(String base) {
		this.base = base;
	}

	String base() {
		return base;
	}
}
