/*
 * Mirror master status with a lowercase text form. fromString compares ignoring case, so "Active"
 * yields ACTIVE, while null, empty or unmatched text falls back to UNKNOWN instead of throwing.
 */
package com.avast.bc.masteragent.model;

import java.util.stream.Stream;

public enum MasterAgentMirrorMasterStatus {
	UNKNOWN("unknown"),
	ACTIVE("active"),
	INACTIVE("inactive"),
	ERROR("error");

	private String string;

	MasterAgentMirrorMasterStatus(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public static MasterAgentMirrorMasterStatus fromString(String string) {
		if (string == null || string.isEmpty()) {
			return UNKNOWN;
		}

		return Stream.of(values())
				.filter(f -> f.string.equalsIgnoreCase(string))
				.findFirst()
				.orElse(UNKNOWN);

	}
}
