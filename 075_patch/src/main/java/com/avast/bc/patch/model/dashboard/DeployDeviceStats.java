/*
 * Immutable holder of four per-device deployment counts (missing, scheduled, failed, deployed).
 * The constructor fixes them and the getters read them back; nothing checks that they add up.
 */
package com.avast.bc.patch.model.dashboard;

public class DeployDeviceStats {

	private final int missing;
	private final int scheduled;
	private final int failed;
	private final int deployed;

	public DeployDeviceStats(int missing, int scheduled, int failed, int deployed) {

		this.missing = missing;
		this.scheduled = scheduled;
		this.failed = failed;
		this.deployed = deployed;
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
}
