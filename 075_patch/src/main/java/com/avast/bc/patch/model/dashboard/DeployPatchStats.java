/*
 * Pairs a count of failed patches with the DeployDeviceStats device breakdown. Both are final, and
 * the device stats are stored as passed, unchecked.
 */
package com.avast.bc.patch.model.dashboard;

public class DeployPatchStats {

	public DeployPatchStats(int patchesFailed, DeployDeviceStats devices) {

		this.patchesFailed = patchesFailed;
		this.devices = devices;
	}

	private final int patchesFailed;
	private final DeployDeviceStats devices;

	public int getPatchesFailed() {

		return patchesFailed;
	}

	public DeployDeviceStats getDevices() {

		return devices;
	}
}
