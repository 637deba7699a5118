/*
 * Pairs the product chosen for installation with its license period, as returned by
 * ProductInstallationRepository; both values are fixed at construction and are not checked for
 * null.
 */
package com.avast.bc.product.installation;

import com.avast.bc.product.LicensePeriod;
import com.avast.bc.product.catalog.InstallableProduct;

public final class ProductInstallation {
    private final InstallableProduct product;
    private final LicensePeriod licensePeriod;

    public ProductInstallation(InstallableProduct product, LicensePeriod licensePeriod) {
        this.product = product;
        this.licensePeriod = licensePeriod;
    }

    public LicensePeriod getLicensePeriod() {
        return licensePeriod;
    }

    public InstallableProduct getProduct() {
        return product;
    }
}
