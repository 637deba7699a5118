package com.avast.bc.monitoring;

import com.avast.bc.util.assertion.ArgumentAssertion;

/**
 * Defines known metrics format for {@link com.codahale.metrics.Metric}s produced by Dropwizard and metrics-spring extensions.
 *
 */
public enum MetricsType {
    TIMED("", "duration"),
    /**
     * The suffix is stripped from the metric name and this name takes its place in the object
     * name.
     */
    EXCEPTION_METERED(".exceptions", "errorCount");

    private final String suffix;
    private final String name;

    MetricsType(String suffix, String name) {
        this.suffix=suffix;
        this.name=name;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getName() {
        return name;
    }

    public static MetricsType from(String fullyQualifiedName) {
        ArgumentAssertion.mustNotBeNullOrEmpty(fullyQualifiedName, "name");

        for (MetricsType metricsType : values()) {
            String currentSuffix = metricsType.getSuffix();

            // An empty suffix matches every name, so TIMED is skipped here and only returned as
            // the fallback, e.g. "a.b.C.m.exceptions" gives EXCEPTION_METERED.
            if (!currentSuffix.isEmpty() && fullyQualifiedName.endsWith(currentSuffix)) {
                return metricsType;
            }
        }

        // As the fullyQualifiedName for EXCEPTION_METERED type always ends with .exceptions,
        // fullyQualifiedName for TIMED type does not have any specific format and can have many forms, we
        // assume that when the given fullyQualifiedName and the EXCEPTION_METERED type doesn't correspond with each other
        // then it corresponds with TIMED type every time.
        return TIMED;
    }
}
