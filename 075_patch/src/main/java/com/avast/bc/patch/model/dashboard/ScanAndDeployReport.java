/*
 * Top-level report that joins scan statistics (ScanPatchStats) with deployment statistics
 * (DeployPatchStats), each of which is a patch count plus a per-device breakdown.
 */
package com.avast.bc.patch.model.dashboard;

public class ScanAndDeployReport {

	private final ScanPatchStats scans;
	private final DeployPatchStats deploy;

	public ScanAndDeployReport(ScanPatchStats scans, DeployPatchStats deploy) {

		this.scans = scans;
		this.deploy = deploy;
	}

	public ScanPatchStats getScans() {

		return scans;
	}

	public DeployPatchStats getDeploy() {

		return deploy;
	}
}
