// Small replacement written for this project: what JMX shows of a method's metrics.
package com.avast.metrics.object.method;

public interface ExplicitMethodMetricsMBean {

    long getTotal();

    long getSuccesses();

    long getErrors();

    long getResults();

    double getMeanMillis();

    double getMaxMillis();
}
