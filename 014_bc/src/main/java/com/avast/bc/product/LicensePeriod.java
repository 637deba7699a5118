/*
 * An immutable value combining a start instant, a day count and a trial flag; equals and hashCode
 * use all three fields, so two periods match only when they agree on each.
 */
package com.avast.bc.product;

import com.google.common.base.Objects;

import java.time.Instant;

/**
 * Contains data related to license validity.
 * <p/>
 * The validity is represented by a date when license was issued and by number of validity days.
 *
 */
public final class LicensePeriod {

    private final Instant validSince;
    private final int validityDays;
    private final boolean trial;

    public LicensePeriod(final Instant validSince, final int validityDays, final boolean trial) {
        // No checks are made: a null validSince makes equals and hashCode throw
        // NullPointerException, and validityDays may be zero or negative.
        this.validSince = validSince;
        this.validityDays = validityDays;
        this.trial = trial;
    }

    public boolean isTrial() {
        return trial;
    }

    public Instant getValidSince() {
        return validSince;
    }

    public int getValidityDays() {
        return validityDays;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LicensePeriod)) return false;

        LicensePeriod that = (LicensePeriod) o;

        if (!validSince.equals(that.validSince)) return false;
        if (validityDays != that.validityDays) return false;
        return trial == that.trial;

    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + validSince.hashCode();
        result = 37 * result + validityDays;
        result = 37 * result + (trial ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        // Produces output such as LicensePeriod{Valid Since=..., Validity days=30, Trial=false}.
        return Objects.toStringHelper(this).add("Valid Since", this.validSince)
            .add("Validity days", this.validityDays)
            .add("Trial", this.trial)
            .toString();
    }
}
