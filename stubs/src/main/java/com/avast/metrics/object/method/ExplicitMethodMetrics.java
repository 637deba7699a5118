// Small replacement written for this project: counts and times the calls of one method, marked explicitly by its caller.
package com.avast.metrics.object.method;

import java.util.concurrent.TimeUnit;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Timer;

public class ExplicitMethodMetrics implements ExplicitMethodMetricsMBean {

    private final Counter total = new Counter();
    private final Counter successes = new Counter();
    private final Counter errors = new Counter();
    private final Counter results = new Counter();
    private final Timer duration = new Timer();

    public Token start() {
        return new Token();
    }

    public void finish(Token token) {
        duration.update(token.elapsedNanos(), TimeUnit.NANOSECONDS);
    }

    public void markTotal() {
        total.inc();
    }

    public void markSuccess() {
        successes.inc();
    }

    public void markError() {
        errors.inc();
    }

    /**
     * Counts the calls that returned a value (not null).
     */
    public void markResult(Object result) {
        if (result != null) {
            results.inc();
        }
    }

    @Override
    public long getTotal() {
        return total.getCount();
    }

    @Override
    public long getSuccesses() {
        return successes.getCount();
    }

    @Override
    public long getErrors() {
        return errors.getCount();
    }

    @Override
    public long getResults() {
        return results.getCount();
    }

    @Override
    public double getMeanMillis() {
        return duration.getSnapshot().getMean() / 1_000_000d;
    }

    @Override
    public double getMaxMillis() {
        return duration.getSnapshot().getMax() / 1_000_000d;
    }
}
