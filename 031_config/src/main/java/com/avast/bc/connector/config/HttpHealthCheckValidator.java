package com.avast.bc.connector.config;

import com.avast.bc.util.assertion.ArgumentAssertion;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * If used in a connector to create HTTP health check, this class can be used.
 */
public class HttpHealthCheckValidator {

    private RestTemplate restTemplate;

    /**
     * @param restTemplate - rest template for HTTP calls
     */
    public HttpHealthCheckValidator(RestTemplate restTemplate) {
        // Fails at construction rather than on the first health check.
        ArgumentAssertion.mustNotBeNull(restTemplate, "restTemplate");
        this.restTemplate = restTemplate;
    }

    /**
     * Tries to call URL and returns if the response is OK.
     *
     * @param targetUrl - target URL
     * @return success - if the target URL responds with a non-error status
     */
    public HealthCheckResponse checkHealth(String targetUrl) {
        // A template whose error handler throws on 4xx or 5xx, as RestTemplateResponseErrorHandler
        // does, lets that exception propagate before the status check below. Connection failures
        // also propagate instead of producing a failed response.
        ResponseEntity<String> response = restTemplate.getForEntity(targetUrl, String.class);
        if (!response.getStatusCode().isError()) {
            return HealthCheckResponse.createSuccessfulCheck();
        } else {
            // The failure message is the standard reason phrase of the status, not the response
            // body.
            return HealthCheckResponse.createFailedCheck(response.getStatusCode().getReasonPhrase());

        }
    }
}
