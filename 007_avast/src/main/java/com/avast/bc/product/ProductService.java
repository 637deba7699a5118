package com.avast.bc.product;

import com.avast.bc.product.model.ProductEdition;
import com.google.protobuf.ByteString;

import java.util.Set;

/**
 * numberOfDevicesWithEdition is deprecated, but ProductServiceImpl.getCompanyEditions still calls
 * it once per edition.
 */
public interface ProductService {

    /**
     * Returns number of devices in the company that have the service of a specific edition.
     */
    @Deprecated
    int numberOfDevicesWithEdition(ByteString companyId, ProductEdition productEdition);

    /**
     * Gets all active editions (having more than 0 devices with that edition) active in the company.
     *
     * @param companyId company to check
     * @return set of active editions
     */
    Set<ProductEdition> getCompanyEditions(ByteString companyId);

}
