/*
 * Holds counts of devices with successful and failed scans. The constructor takes successful
 * first, then failed.
 */
package com.avast.bc.patch.model.dashboard;

public class ScanDeviceStats {

	private final int successful;
	private final int failed;

	public ScanDeviceStats(int successful, int failed) {

		this.failed = failed;
		this.successful = successful;
	}

	public int getFailed() {

		return failed;
	}

	public int getSuccessful() {

		return successful;
	}
}
