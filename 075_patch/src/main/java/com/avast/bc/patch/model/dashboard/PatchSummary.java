/*
 * Counts failed-to-deploy patches and missing patches, each paired with the number of affected
 * devices. The fields are boxed Long and set only by the constructor, so a getter returns null
 * whenever null was passed in.
 */
package com.avast.bc.patch.model.dashboard;

public class PatchSummary {

	private Long numberOfFailedToDeployPatches;
	private Long numberOfDevicesWithFailedToDeployPatches;
	private Long numberOfMissingPatches;
	private Long numberOfDevicesWithMissingPatches;

	public PatchSummary(Long numberOfFailedToDeployPatches, Long numberOfDevicesWithFailedToDeployPatches,
		Long numberOfMissingPatches, Long numberOfDevicesWithMissingPatches) {
		this.numberOfFailedToDeployPatches = numberOfFailedToDeployPatches;
		this.numberOfDevicesWithFailedToDeployPatches = numberOfDevicesWithFailedToDeployPatches;
		this.numberOfMissingPatches = numberOfMissingPatches;
		this.numberOfDevicesWithMissingPatches = numberOfDevicesWithMissingPatches;
	}

	public Long getNumberOfFailedToDeployPatches() {
		return numberOfFailedToDeployPatches;
	}

	public Long getNumberOfDevicesWithFailedToDeployPatches() {
		return numberOfDevicesWithFailedToDeployPatches;
	}

	public Long getNumberOfMissingPatches() {
		return numberOfMissingPatches;
	}

	public Long getNumberOfDevicesWithMissingPatches() {
		return numberOfDevicesWithMissingPatches;
	}

	/**
	 * Each call builds a new summary with all four counts at 0L, so its getters return zero rather
	 * than null.
	 */
	public static PatchSummary empty() {
		return new PatchSummary(0L, 0L, 0L, 0L);
	}
}
