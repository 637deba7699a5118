/*
 * Represents a patch service install request with both service and edition fixed to PATCH,
 * producing a configuration that holds only the account key and setting id.
 */
package com.avast.bc.product.installation;

import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.dm.model.EndpointService;

public class PatchInstallationRequest extends ServiceInstallationRequest {

    /**
     * Shared instance returned by EditionToRequestMapper for the PATCH edition.
     */
    public static PatchInstallationRequest DEFAULT = new PatchInstallationRequest();

    public PatchInstallationRequest() {
        super(EndpointService.PATCH, ProductEdition.PATCH);
    }

    @Override
    public ServiceInstallationConfiguration toConfiguration(String account, ShardAwareId settingId) {
        return new PatchInstallationConfiguration(account, settingId);
    }
}
