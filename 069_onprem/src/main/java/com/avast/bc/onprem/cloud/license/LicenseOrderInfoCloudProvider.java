/*
 * Contract for fetching order details of a license by its id.
 */
package com.avast.bc.onprem.cloud.license;

import com.avast.bc.billing.entitlement.model.LicenseOrderInfo;

public interface LicenseOrderInfoCloudProvider {

    LicenseOrderInfo getLicenseOrderInfo(String licenseId);

}
