/*
 * Mirror mode with a lowercase text form. fromString falls back to DIRECT for null, empty or
 * unrecognised text, so only "mirror", ignoring case, yields MIRROR.
 */
package com.avast.bc.masteragent.model;

import java.util.stream.Stream;

public enum MasterAgentMirrorMode {
	DIRECT("direct"),
	MIRROR("mirror");

	private String string;

	MasterAgentMirrorMode(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public static MasterAgentMirrorMode fromString(String string) {
		if (string == null || string.isEmpty()) {
			return DIRECT;
		}

		return Stream.of(values())
				.filter(f -> f.string.equalsIgnoreCase(string))
				.findFirst()
				.orElse(DIRECT);

	}
}
