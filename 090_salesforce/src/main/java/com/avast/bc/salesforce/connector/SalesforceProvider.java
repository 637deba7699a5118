package com.avast.bc.salesforce.connector;

import com.avast.bc.salesforce.model.SfCaseResource;

/**
 * Implementations deliver one case to Salesforce. SalesforceService passes its isOnPremise flag
 * here as isPro.
 */
public interface SalesforceProvider {
  void sendTicketToSF(SfCaseResource resource, boolean isPro);
}
