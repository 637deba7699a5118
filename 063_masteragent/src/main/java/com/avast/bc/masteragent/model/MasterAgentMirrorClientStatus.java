/*
 * Mirror client status with a lowercase text form. fromString matches that text ignoring case, so
 * "MIRROR" gives MIRROR, and null, empty or unknown text gives UNKNOWN.
 */
package com.avast.bc.masteragent.model;

import java.util.stream.Stream;

public enum MasterAgentMirrorClientStatus {
	UNKNOWN("unknown"),
	DIRECT("direct"),
	MIRROR("mirror");

	private String string;

	MasterAgentMirrorClientStatus(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public static MasterAgentMirrorClientStatus fromString(String string) {
		if (string == null || string.isEmpty()) {
			return UNKNOWN;
		}

		return Stream.of(values())
				.filter(f -> f.string.equalsIgnoreCase(string))
				.findFirst()
				.orElse(UNKNOWN);
	}
}
