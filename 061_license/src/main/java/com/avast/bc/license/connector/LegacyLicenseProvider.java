package com.avast.bc.license.connector;

import com.avast.business.platform.license.LegacyLicense;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

/**
 * The three overloads take product keys as a String, as UTF-8 bytes, or through ProductLicense
 * objects. Each returns a list of LegacyLicense.
 */
public interface LegacyLicenseProvider {
    /**
     * Retrieves legacy licenses for the given product keys.
     *
     * @param productKeys product keys
     * @return legacy license list
     */
    List<LegacyLicense> retrieveLicenses(String productKeys);

    /**
     * Retrieves legacy licenses for the given product keys.
     *
     * @param productKeys UTF-8 product key string
     * @return legacy license list
     */
    List<LegacyLicense> retrieveLicenses(ByteString productKeys);

    /**
     * Retrieves legacy license for the given product licenses.
     *
     * @param productLicenses product licenses
     * @return legacy license list
     */
    List<LegacyLicense> retrieveLicenses(Collection<ProductLicense> productLicenses);
}
