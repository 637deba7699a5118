package com.avast.bc.product.installation;

import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.sharding.model.ShardAwareId;

/**
 * Patch configuration for device. It should contain all the specific product related details which can not fit
 * in the generic service related details.
 */
public class PatchInstallationConfiguration extends ServiceInstallationConfiguration {

    /**
     * Patch needs nothing beyond the shared service fields, so only the account key and setting id
     * are passed up.
     */
    public PatchInstallationConfiguration(String serviceAccountKey, ShardAwareId settingId) {
        super(serviceAccountKey, settingId);
    }
}
