/*
 * Extends the general service installation configuration, built from a service account key and a
 * setting id, with a single silent flag.
 */
package com.avast.bc.product.installation;

import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.sharding.model.ShardAwareId;

public class VpnInstallationConfiguration extends ServiceInstallationConfiguration {
	private final boolean silent;

	public VpnInstallationConfiguration(String serviceAccountKey, ShardAwareId settingId, boolean silent) {
		super(serviceAccountKey, settingId);
		this.silent = silent;
	}

	public boolean isSilent() {
		return silent;
	}
}
