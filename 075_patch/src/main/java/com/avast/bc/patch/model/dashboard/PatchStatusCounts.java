/*
 * Immutable row of patch counts for one PatchSeverity, with one int per status: missing,
 * scheduled, failed, deployed, deploying, ignored and not approved. PatchStatus also defines
 * ROLLING_BACK, which has no counter here.
 */
package com.avast.bc.patch.model.dashboard;

import com.avast.bc.patch.model.scan.PatchSeverity;

public class PatchStatusCounts {

	private final PatchSeverity severity;
	private final int missing;
	private final int scheduled;
	private final int failed;
	private final int deployed;
	private final int deploying;
	private final int ignored;
	private final int notApproved;

	/**
	 * All seven counts are positional ints in field order, so two swapped counts at a call site
	 * still compile. Severity is stored unchecked.
	 */
	public PatchStatusCounts(PatchSeverity severity, int missing, int scheduled, int failed, int deployed,
		int deploying, int ignored, int notApproved) {

		this.severity = severity;
		this.missing = missing;
		this.scheduled = scheduled;
		this.failed = failed;
		this.deployed = deployed;
		this.deploying = deploying;
		this.ignored = ignored;
		this.notApproved = notApproved;
	}

	public PatchSeverity getSeverity() {

		return severity;
	}

	public int getMissing() {

		return missing;
	}

	public int getScheduled() {

		return scheduled;
	}

	public int getFailed() {

		return failed;
	}

	public int getDeployed() {

		return deployed;
	}

	public int getDeploying() {

		return deploying;
	}

	public int getIgnored() {

		return ignored;
	}

	public int getNotApproved() {

		return notApproved;
	}

}
