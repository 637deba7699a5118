package com.avast.bc.product;

import com.avast.bc.common.model.db.StationProduct;

/**
 * Provides license validity periods.
 */
public interface LicensePeriodProvider {

    /**
     * Returns license period for stations to be valid.
     * This method is used for calculation of station validity
     */
    LicensePeriod getLicensePeriod(StationProduct stationProduct);

    /**
     * Returns license period to be assigned to {@link StationProduct} during installation phase.
     */
    LicensePeriod getLicensePeriodForInstallation();

}
