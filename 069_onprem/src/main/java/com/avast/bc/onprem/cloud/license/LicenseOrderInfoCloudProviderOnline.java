/*
 * Fetches license order details from the on-premise cloud API when the online profile condition
 * holds. @Primary makes it the chosen LicenseOrderInfoCloudProvider.
 */
package com.avast.bc.onprem.cloud.license;

import com.avast.bc.billing.entitlement.model.LicenseOrderInfo;
import com.avast.bc.onprem.cloud.OnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class LicenseOrderInfoCloudProviderOnline implements LicenseOrderInfoCloudProvider {

    private static final String LICENSE_ORDER_INFO_CONFIGURATION_PATH = "/onpremise/api/license/orderinfo";

    private final OnPremiseCloudClient onPremiseCloudClient;

    @Inject
    public LicenseOrderInfoCloudProviderOnline(OnPremiseCloudClient onPremiseCloudClient) {
        this.onPremiseCloudClient = onPremiseCloudClient;
    }

    @Override
    public LicenseOrderInfo getLicenseOrderInfo(String licenseId) {
        // A HashMap is used, so a null licenseId is accepted into the parameters, unlike Map.of.
        Map<String, String> params = new HashMap<>();
        params.put("licenseId", licenseId);

        // The license id travels twice: as the licenseId query parameter and as the trailing
        // argument to the client call. The reply is deserialized straight into LicenseOrderInfo.
        return onPremiseCloudClient.getObject(LICENSE_ORDER_INFO_CONFIGURATION_PATH, params, LicenseOrderInfo.class, licenseId);
    }
}
