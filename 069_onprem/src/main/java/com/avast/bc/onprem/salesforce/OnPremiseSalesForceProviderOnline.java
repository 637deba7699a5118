package com.avast.bc.onprem.salesforce;

import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.avast.bc.salesforce.connector.SalesforceProvider;
import com.avast.bc.salesforce.model.SfCaseResource;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

/**
 * job of OnPremiseSalesForceProviderOnline is to call SalesForce connector from Avast Business Console API.
 */
@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseSalesForceProviderOnline implements SalesforceProvider {

    /**
     * Path posted to through the licensed cloud client for every case sent from this provider.
     */
    private static final String SEND_PATH = "/onpremise/api/salesforce/send";
    private final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient;

    /**
     * Constructor
     * @param licensedOnPremiseCloudClient dependency to communicate with ABC API
     */
    @Inject
    public OnPremiseSalesForceProviderOnline(LicensedOnPremiseCloudClient licensedOnPremiseCloudClient) {
        this.licensedOnPremiseCloudClient = licensedOnPremiseCloudClient;
    }

    /**
     * see interface description
     * @param sfCaseResource
     * @param isOnPremise
     */
    @Override
    public void sendTicketToSF(SfCaseResource sfCaseResource, boolean isOnPremise) {
        // isOnPremise is not read here, so every case goes to SEND_PATH whatever its value.
        licensedOnPremiseCloudClient.postObject(sfCaseResource, SEND_PATH);
    }
}
