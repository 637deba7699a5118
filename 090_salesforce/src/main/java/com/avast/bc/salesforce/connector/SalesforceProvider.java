package com.avast.bc.salesforce.connector;

import com.avast.bc.salesforce.model.SfCaseResource;

/**
 * Implementations deliver one case to Salesforce.
 */
public interface SalesforceProvider {
  void sendTicketToSF(SfCaseResource resource, boolean isOnPremise);
}
