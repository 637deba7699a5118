/*
 * Pairs the catalog product resolved for an installation request with the license period granted
 * for the installation; the request is stored but has no getter.
 */
package com.avast.bc.product.installation;

import com.avast.bc.product.LicensePeriod;
import com.avast.bc.product.catalog.InstallableProduct;

public final class ProductInstallation
{
    private final InstallationRequest request;
    private final InstallableProduct product;
    private final LicensePeriod licensePeriod;

    /**
     * Package-private; instances come from ProductInstallationRepository.
     */
    ProductInstallation(InstallationRequest request, InstallableProduct product, LicensePeriod licensePeriod)
    {
        this.request = request;
        this.product = product;
        this.licensePeriod = licensePeriod;
    }

    public LicensePeriod getLicensePeriod()
    {
        return licensePeriod;
    }

    public InstallableProduct getProduct()
    {
        return product;
    }
}
