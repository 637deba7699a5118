/*
 * Immutable report of device counts in three buckets (in danger, vulnerable and safe), held as
 * long values that the constructor sets once.
 */
package com.avast.bc.patch.model.dashboard;

public class DevicePatchStatusReport {

	public DevicePatchStatusReport(long inDanger, long vulnerable, long safe) {

		this.inDanger = inDanger;
		this.vulnerable = vulnerable;
		this.safe = safe;
	}

	private final long inDanger;
	private final long vulnerable;
	private final long safe;

	public long getInDanger() {

		return inDanger;
	}

	public long getVulnerable() {

		return vulnerable;
	}

	public long getSafe() {

		return safe;
	}
}
