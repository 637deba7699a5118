/*
 * Pairs the number of missing patches found by scanning with the ScanDeviceStats device breakdown,
 * which is stored under the field name devices.
 */
package com.avast.bc.patch.model.dashboard;

public class ScanPatchStats {

	private final int patchesMissing;
	private final ScanDeviceStats devices;

	public ScanPatchStats(int patchesMissing, ScanDeviceStats scanDeviceStats) {

		this.patchesMissing = patchesMissing;
		this.devices = scanDeviceStats;
	}

	public int getPatchesMissing() {

		return patchesMissing;
	}

	public ScanDeviceStats getDevices() {

		return devices;
	}
}
