/*
 * Wraps a scan end time as a primitive long, which is never null; toString renders it as
 * PatchScanResultInfo{scanEndTime=...}.
 */
package com.avast.bc.patch.model.scan;

public class PatchScanResultInfo {

	private final long scanEndTime;

	public PatchScanResultInfo(long scanEndTime) {
		this.scanEndTime = scanEndTime;
	}

	public long getScanEndTime() {
		return scanEndTime;
	}

	@Override
	public String toString() {
		return "PatchScanResultInfo{" +
			"scanEndTime=" + scanEndTime +
			'}';
	}
}
