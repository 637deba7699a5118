/*
 * Starts a trial license by posting a request to the on-premise cloud API when the online profile
 * condition holds. @Primary makes it the selected TrialLicenseCloudProvider. The request is
 * assembled from the edition, external license id and reseller flag, and the created license's id
 * is returned.
 */
package com.avast.bc.onprem.cloud.trial;

import com.avast.bc.billing.trial.model.TrialLicense;
import com.avast.bc.billing.trial.model.TrialProduct;
import com.avast.bc.billing.trial.model.TrialRequest;
import com.avast.bc.onprem.cloud.OnPremiseCloudClient;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class TrialLicenseCloudProviderOnline implements TrialLicenseCloudProvider {

    private final String REQUEST_PATH = "/onpremise/api/trial/new";
    private final OnPremiseCloudClient onPremiseCloudClient;

    @Inject
    public TrialLicenseCloudProviderOnline(OnPremiseCloudClient onPremiseCloudClient) {
        this.onPremiseCloudClient = onPremiseCloudClient;
    }

    @Override
    public String startTrial(ProductEdition productEdition, String externalLicenseId, boolean reseller) {
        TrialRequest request = new TrialRequest();
        // The external license id fills the request's wallet key field.
        request.setWalletKey(externalLicenseId);
        // The product edition is converted into the trial product model before it is sent.
        request.setTrialProduct(TrialProduct.from(productEdition));
        request.setReseller(reseller);

        // The external license id is also passed as the client's extra argument. Only the id of
        // the returned TrialLicense reaches the caller.
        return onPremiseCloudClient.postObject(request, REQUEST_PATH, TrialLicense.class, externalLicenseId).getId();
    }
}
