/*
 * Holds the options of one health check request, built either directly or from the map of HTTP
 * request parameters.
 */
package com.avast.bc.service.healthcheck.impl;

import java.util.List;
import java.util.Map;

public class HealthCheckParameters {

    private static final String PARAM_DISABLE_ALL_TESTS = "disableAllTests";

    private final boolean disableAllTests;

    public HealthCheckParameters(boolean disableAllTests) {
        this.disableAllTests = disableAllTests;
    }

    public static HealthCheckParameters fromHttpRequestParameters(Map<String, List<String>> parameters) {
        // Only the presence of the key counts, not its value: disableAllTests=false disables the
        // tests just as disableAllTests=true does.
        boolean disableAllTests = parameters.containsKey(PARAM_DISABLE_ALL_TESTS);
        return new HealthCheckParameters(disableAllTests);
    }

    public boolean isDisableAllTests() {
        return disableAllTests;
    }
}
