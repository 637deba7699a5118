/*
 * Deployment outcomes, each flagged by isDeployed. The first four, Finished through
 * PendingPostBootActions, count as deployed; the other seven, Uninstalled through FileIsMissing,
 * do not.
 */
package com.avast.bc.patch.model.scan;

public enum PatchDeployStatus {

	Finished(true),
	Executed(true),
	PendingReboot(true),
	PendingPostBootActions(true),
	Uninstalled(false),
	Canceled(false),
	Failed(false),
	LanguageDownloadNotAvailable(false),
	FileValidationFailed(false),
	FileDownloadFailed(false),
	FileIsMissing(false);

	private final boolean deployed;

	PatchDeployStatus(boolean deployed) {
		this.deployed = deployed;
	}

	public boolean isDeployed() {
		return deployed;
	}
}
