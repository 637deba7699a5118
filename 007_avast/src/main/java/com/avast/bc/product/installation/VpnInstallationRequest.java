/*
 * Requests installation of the VPN service with the SECURELINE edition. Every instance built by
 * the no-argument constructor is silent, and toConfiguration copies that flag into a
 * VpnInstallationConfiguration for the given account and setting id. DEFAULT is one shared
 * instance of this kind.
 */
package com.avast.bc.product.installation;

import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.dm.model.EndpointService;

public class VpnInstallationRequest extends ServiceInstallationRequest {
	public static VpnInstallationRequest DEFAULT = new VpnInstallationRequest();

	private final boolean silent;

	public VpnInstallationRequest() {
		super(EndpointService.VPN, ProductEdition.SECURELINE);
		this.silent = true;
	}

	public boolean isSilent() {
		return silent;
	}

	@Override
	public ServiceInstallationConfiguration toConfiguration(String account, ShardAwareId settingId) {
		return new VpnInstallationConfiguration(account, settingId, silent);
	}
}
