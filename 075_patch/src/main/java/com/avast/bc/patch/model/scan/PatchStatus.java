/*
 * Maps each ComputedStatus value from the patch API one-to-one onto a local constant, and back
 * through getKey. Jackson builds a PatchStatus by first reading a ComputedStatus and passing it to
 * fromKey.
 */
package com.avast.bc.patch.model.scan;

import com.avast.business.patch.api.ComputedStatus;
import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.HashMap;
import java.util.Map;

public enum PatchStatus {

	MISSING(ComputedStatus.Missing),
	SCHEDULED(ComputedStatus.Scheduled),
	FAILED(ComputedStatus.Failed),
	DEPLOYED(ComputedStatus.Deployed),
	DEPLOYING(ComputedStatus.Deploying),
	IGNORED(ComputedStatus.Ignored),
	ROLLING_BACK(ComputedStatus.RollingBack),
	NOT_APPROVED(ComputedStatus.NotApproved);

	PatchStatus(ComputedStatus key) {
		this.key = key;
	}

	/**
	 * Declared before the static block that fills it, because static initializers run in textual
	 * order after the enum constants are created.
	 */
	private static final Map<ComputedStatus, PatchStatus> mapping = new HashMap<>();

	static { // build the static mapping
		for (PatchStatus patchStatus : PatchStatus.values()) {
			mapping.put(patchStatus.getKey(), patchStatus);
		}
	}

	private final ComputedStatus key;

	public ComputedStatus getKey() {
		return key;
	}

	/**
	 * fromKey(ComputedStatus.RollingBack) returns ROLLING_BACK. A null key, or any ComputedStatus
	 * constant with no PatchStatus counterpart, throws IllegalArgumentException.
	 */
	@JsonCreator
	public static PatchStatus fromKey(ComputedStatus key) {
		PatchStatus patchStatus = mapping.get(key);
		if (patchStatus == null) {
			throw new IllegalArgumentException("Unknown PatchStatus key: " + key);
		}
		return patchStatus;
	}

	/**
	 * Prints the wrapped ComputedStatus instead of the constant name; name() still returns, for
	 * example, MISSING.
	 */
	@Override
	public String toString() {
		return "PatchStatus{" +
			"key='" + key + '\'' +
			'}';
	}
}
