/*
 * Offline trial provider, registered under the offline profile condition, that starts nothing
 * remotely.
 */
package com.avast.bc.onprem.cloud.trial;

import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;

import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class TrialLicenseCloudProviderOffline implements TrialLicenseCloudProvider {

    @Override
    public String startTrial(ProductEdition productEdition, String externalLicenseId, boolean reseller) {
        // Returns an empty string as the trial id for any edition, license id or reseller flag.
        return "";
    }

}
