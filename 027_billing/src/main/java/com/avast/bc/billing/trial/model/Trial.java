/*
 * Immutable snapshot of a product trial that measures the time left until its expiration
 * timestamp. The time left is measured either from the business timestamp fixed at construction or
 * from a caller-supplied time. Results are clamped, so a past expiration reads as zero.
 */
package com.avast.bc.billing.trial.model;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.util.concurrent.TimeUnit;

public class Trial {
    private final ProductCode productCode;
    private final long expirationTimestamp;
    private final TrialPhase trialPhase;
    private final long businessTimestamp;

    public Trial(ProductCode productCode, long expirationTimestamp, TrialPhase trialPhase, long businessTimestamp) {
        this.trialPhase = trialPhase;
        this.expirationTimestamp = expirationTimestamp;
        this.productCode = productCode;
        this.businessTimestamp = businessTimestamp;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public TrialPhase getPhase() {
        return trialPhase;
    }

    /**
     * Rounds up, so any positive remainder counts as a day: 1.5 days left (129,600,000 ms) gives
     * 2, and one millisecond left gives 1.
     */
    public int remainingDays() {
        long remainingMillis = remainingMillis(businessTimestamp);
        return (int) Math.ceil((double) remainingMillis / TimeUnit.DAYS.toMillis(1));
    }

    public int remainingDays(long currentTimestamp) {
        long remainingMillis = remainingMillis(currentTimestamp);
        return (int) Math.ceil((double) remainingMillis / TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Rounds down instead: the same 1.5 days gives 1, and anything under a full day gives 0.
     */
    public int remainingWholeDays() {
        long remainingMillis = remainingMillis(businessTimestamp);
        return (int) Math.floor((double) remainingMillis / TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Clamped at 0, so an expiration already passed never yields a negative count.
     */
    public long remainingMillis() {
        return Math.max(expirationTimestamp - businessTimestamp, 0);
    }

    public long remainingMillis(long currentTimestamp) {
        return Math.max(expirationTimestamp - currentTimestamp, 0);
    }

    /**
     * Also true at the exact expiration instant, since the remainder is then 0.
     */
    public boolean isExpired(long currentTimestamp) {
        return remainingMillis(currentTimestamp) <= 0;
    }

    public boolean isExpired() {
        return remainingMillis() <= 0;
    }
}
