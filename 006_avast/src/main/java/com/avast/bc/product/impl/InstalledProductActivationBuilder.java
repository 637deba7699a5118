package com.avast.bc.product.impl;

import com.avast.bc.PlatformConversion;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.product.InstalledProduct;
import com.avast.business.api.device.DevicePlatform;
import com.google.protobuf.ByteString;

/**
 * The builder variant for product activation.
 * 
 *
 */
public class InstalledProductActivationBuilder extends InstalledProductBuilder<InstalledProductActivationBuilder> {

    /**
     * These fields are package-private so the repository can read them. Each stays null until its
     * setter runs.
     */
    ByteString stationId;
    ByteString companyId;
    DevicePlatform productPlatform;

    /**
     * Creates new installation variant of builder.
     * 
     * @param productsRepository
     *            the product repository.
     */
    InstalledProductActivationBuilder(final InstalledProductsRepositoryImpl productsRepository) {
        super(productsRepository);
    }

    /**
     * Defines the platform of the station, where the product is activated.
     * 
     * @param platform
     *            the platform to set
     * @return the activation builder.
     */
    public InstalledProductActivationBuilder onPlatform(final StationPlatform platform) {
        if (platform == null) {
            throw new IllegalArgumentException("Platform must not be null.");
        }

        // UNKNOWN is rejected before conversion, so productPlatform is only ever set from a known
        // platform.
        if (platform == StationPlatform.UNKNOWN) {
            throw new IllegalArgumentException("Cannot activate product on station with UNKNOWN platform.");
        }
        this.productPlatform = PlatformConversion.convert(platform);

        return this;
    }

    /**
     * Defines the station, on which the product is installed.
     * 
     * @param stationId
     *            the stationId to set
     * @return the activation builder.
     */
    public InstalledProductActivationBuilder onStation(final ByteString stationId) {
        // Each setter validates eagerly, so a bad value fails at the call rather than at activate.
        if (stationId == null || stationId.isEmpty()) {
            throw new IllegalArgumentException("Station id must not be null or empty.");
        }

        this.stationId = stationId;
        return this;
    }

    /**
     * Defines the company, which manages the station with the product.
     * 
     * @param companyId
     *            the companyId to set
     * @return the activation builder.
     */
    public InstalledProductActivationBuilder withCompany(final ByteString companyId) {
        if (companyId == null || companyId.isEmpty()) {
            throw new IllegalArgumentException("Company id must not be null or empty.");
        }

        this.companyId = companyId;
        return this;
    }

    /**
     * Invoke the by the build to create requested install product and then save it to the database and return it.
     * 
     * @return the created before installed product.
     */
    public InstalledProduct activate() {
        // The whole builder goes to the repository for activation and saving. Any field never set
        // is passed as null.
        return instaledProductRepository.activateAndSave(this);
    }

    /**
     * Returns the concrete type so inherited fluent setters keep chaining into this builder's own
     * methods.
     */
    @Override
    InstalledProductActivationBuilder getThis() {
        return this;
    }
}
