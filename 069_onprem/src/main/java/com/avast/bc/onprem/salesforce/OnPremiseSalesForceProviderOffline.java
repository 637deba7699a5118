package com.avast.bc.onprem.salesforce;

import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.bc.salesforce.connector.SalesforceProvider;
import com.avast.bc.salesforce.model.SfCaseResource;

import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

/**
 * job of OnPremiseSalesForceProviderOffline is to do nothing. It's no-op implementation of {@link SalesforceProvider}.
 */
@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseSalesForceProviderOffline implements SalesforceProvider {

    /**
     * see interface description
     * @param sfCaseResource
     * @param isOnPremise
     */
    @Override
    public void sendTicketToSF(SfCaseResource sfCaseResource, boolean isOnPremise) {
        // no operation
    };
}
