/*
 * Base for a request to install one endpoint service, optionally tied to a product edition;
 * subclasses turn it into a service installation configuration for a given account and setting id
 * through toConfiguration.
 */
package com.avast.bc.product.installation;

import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.dm.model.EndpointService;

import java.util.Optional;

import org.springframework.lang.Nullable;

public abstract class ServiceInstallationRequest {
	private final EndpointService service;
	protected final ProductEdition edition;

	protected ServiceInstallationRequest(EndpointService service, @Nullable ProductEdition edition) {
		this.service = service;
		this.edition = edition;
	}

	/**
	 * The edition may be null at construction, so it is wrapped here rather than returned raw.
	 */
	public Optional<ProductEdition> getEdition() {
		return Optional.ofNullable(edition);
	}

	public EndpointService getService() {
		return service;
	}

	public abstract ServiceInstallationConfiguration toConfiguration(String account, ShardAwareId settingId);
}
