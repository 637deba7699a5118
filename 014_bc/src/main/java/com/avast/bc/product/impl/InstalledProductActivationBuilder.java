/*
 * Fluent builder for putting a catalogued product onto a station. The base builder collects code,
 * activation time and usage id, and this class adds station, company and platform, each checked
 * when it is set. activate() hands the whole builder to the repository, which reads these
 * package-private fields directly.
 */
package com.avast.bc.product.impl;

import com.avast.bc.PlatformConversion;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.ProductPlatform;
import com.google.protobuf.ByteString;

public class InstalledProductActivationBuilder extends InstalledProductBuilder<InstalledProductActivationBuilder> {

    /**
     * Package-private so InstalledProductsRepositoryImpl can read them when it builds the stored
     * row.
     */
    ByteString stationId;
    ByteString companyId;
    ProductPlatform productPlatform;

    InstalledProductActivationBuilder(InstalledProductsRepositoryImpl productsRepository) {
        super(productsRepository);
    }

    public InstalledProductActivationBuilder onPlatform(StationPlatform platform) {
        if (platform == null) {
            throw new IllegalArgumentException("Platform must not be null.");
        }
        // a product can't be activated on a station with unknown platform
        if (platform == StationPlatform.UNKNOWN) {
            throw new IllegalArgumentException("Cannot activate product on station with UNKNOWN platform.");
        }
        // Converts the station enum to the catalog's ProductPlatform, which activateAndSave uses
        // together with the code to find the catalog entry.
        productPlatform = PlatformConversion.convert(platform);
        return this;
    }

    public InstalledProductActivationBuilder onStation(ByteString stationId) {
        if (stationId == null || stationId.isEmpty()) {
            throw new IllegalArgumentException("Station id must not be null or empty.");
        }
        this.stationId = stationId;
        return this;
    }

    public InstalledProductActivationBuilder withCompany(ByteString companyId) {
        if (companyId == null || companyId.isEmpty()) {
            throw new IllegalArgumentException("Company id must not be null or empty.");
        }
        this.companyId = companyId;
        return this;
    }

    @Override
    InstalledProductActivationBuilder getThis() {
        return this;
    }

    public InstalledProduct activate() {
        // The catalog lookup, storage and registration all happen in the repository's
        // activateAndSave, which throws if the code and platform pair has no catalog entry.
        return instaledProductRepository.activateAndSave(this);
    }

}
