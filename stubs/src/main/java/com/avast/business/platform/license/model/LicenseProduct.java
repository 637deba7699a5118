// Small replacement written for this project: the products that licences are sold for, each for its brand.
package com.avast.business.platform.license.model;

import com.avast.business.branding.Brand;

public enum LicenseProduct {
    FREE(null),
    EDITION_1(Brand.AVAST),
    EDITION_2(Brand.AVAST),
    EDITION_3(Brand.AVAST),
    PATCH(Brand.AVAST),
    AVG_1(Brand.AVG),
    AVG_2(Brand.AVG),
    AVG_3(Brand.AVG),
    AVG_4(Brand.AVG),
    AVG_PATCH(Brand.AVG);

    /**
     * Null for a product that every brand offers.
     */
    private final Brand brand;

    LicenseProduct(Brand brand) {
        this.brand = brand;
    }

    public boolean supportsBrand(Brand brand) {
        return this.brand == null || this.brand == brand;
    }
}
