package com.avast.bc.onpremise;

/**
 * Data from On-premise client for Cloud
 */
public interface OnPremiseCloudClientHeaders {
    /**
     * HTTP header names an on-premise client sends with requests to the cloud.
     */
    String LICENSE_HEADER = "X-BC-LIC";
    String ONPREMISE_CONTEXT_ID = "X-BC-CTX";
    String ONPREMISE_INSTALLATION_TYPE = "X-BC-INST";
}
