/*
 * Patch severity levels read from JSON text keys such as "Critical" through fromKey. Each level
 * carries a priority from 1 (NONE) to 5 (CRITICAL), which PRIORITY_COMPARATOR uses for ordering.
 */
package com.avast.bc.patch.model.scan;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public enum PatchSeverity {

	NONE("None", 1),
	LOW("Low", 2),
	MODERATE("Moderate", 3),
	IMPORTANT("Important", 4),
	CRITICAL("Critical", 5);

	/**
	 * Orders by ascending priority, so a sort puts NONE first and CRITICAL last; here that matches
	 * declaration order.
	 */
	public static PriorityComparator PRIORITY_COMPARATOR = new PriorityComparator();

	private static class PriorityComparator implements Comparator<PatchSeverity> {

		@Override
		public int compare(PatchSeverity o1, PatchSeverity o2) {
			return Integer.compare(o1.priority, o2.priority);
		}
	}

	PatchSeverity(String key, int priority) {
		this.key = key;
		this.priority = priority;
	}

	/**
	 * Must be declared above the static block, since static initializers run in textual order
	 * after the constants; declared below it, the map would still be null when the block fills it.
	 */
	private static final Map<String, PatchSeverity> mapping = new HashMap<>();

	static { // build the static mapping
		for (PatchSeverity patchSeverity : PatchSeverity.values()) {
			mapping.put(patchSeverity.getKey(), patchSeverity);
		}
	}

	private final String key;
	private final int priority;

	public String getKey() {
		return key;
	}

	/**
	 * Jackson calls this for each severity string. The lookup is exact and case-sensitive:
	 * fromKey("Moderate") returns MODERATE, while "moderate" or a null key throws
	 * IllegalArgumentException.
	 */
	@JsonCreator
	public static PatchSeverity fromKey(String key) {
		PatchSeverity patchSeverity = mapping.get(key);
		if (patchSeverity == null) {
			throw new IllegalArgumentException("Unknown PatchStatus key: " + key);
		}
		return patchSeverity;
	}

	/**
	 * Prints the key, for example PatchSeverity{key='Low'}; name() still returns LOW.
	 */
	@Override
	public String toString() {
		return "PatchSeverity{" +
			"key='" + key + '\'' +
			'}';
	}
}
