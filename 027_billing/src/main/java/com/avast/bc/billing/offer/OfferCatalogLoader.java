/*
 * Contract for loading the whole offer catalog, failing with a dedicated checked exception.
 */
package com.avast.bc.billing.offer;

import com.avast.bc.common.aop.Intercept;

@Intercept
public interface OfferCatalogLoader {
    OfferCatalog load() throws OfferCatalogLoaderException;
}
