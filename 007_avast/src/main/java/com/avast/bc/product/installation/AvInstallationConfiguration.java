package com.avast.bc.product.installation;

import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.sharding.model.ShardAwareId;

import java.util.Optional;

/**
 * AV configuration for device. It should contain all the specific product related details which can not fit
 * in the generic service related details.
 */
public class AvInstallationConfiguration extends ServiceInstallationConfiguration {

    /**
     * This is copied unchanged from the AvInstallationRequest that created this configuration.
     */
    private final boolean legacy;
    private final ProductEdition product;
    private final BuildType buildType;

    public AvInstallationConfiguration(String serviceAccountKey, ShardAwareId settingId, boolean legacy,
            ProductEdition product, BuildType buildType) {
        super(serviceAccountKey, settingId);
        this.legacy = legacy;
        this.product = product;
        this.buildType = buildType;
    }

    public boolean isLegacy() {
        return legacy;
    }

    /**
     * The edition may be null, as it is for the shared DEFAULT and LEGACY requests, so it is
     * returned as an Optional.
     */
    public Optional<ProductEdition> getProduct() {
        return Optional.ofNullable(product);
    }

    public BuildType getBuildType() {
        return buildType;
    }
}
