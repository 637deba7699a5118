package com.avast.bc.onprem.cloud.license;

import com.avast.bc.billing.entitlement.model.LicenseOrderInfo;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;

import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class LicenseOrderInfoCloudProviderOffline implements LicenseOrderInfoCloudProvider {

    @Override
    public LicenseOrderInfo getLicenseOrderInfo(String licenseId) {
        // Returns a fresh default instance for any license id.
        return new LicenseOrderInfo();
    }
}
