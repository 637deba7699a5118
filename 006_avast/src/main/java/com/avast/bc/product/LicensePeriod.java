/*
 * Value object holding a license's start instant, its length in days and a trial flag. equals and
 * hashCode use all three fields, so two periods are equal only when start, day count and trial
 * flag all match.
 */
package com.avast.bc.product;

import com.google.common.base.MoreObjects;

import java.time.Instant;

public final class LicensePeriod
{
    private final Instant validSince;

    private final int validityDays;

    private final boolean trial;

    public LicensePeriod(final Instant validSince, final int validityDays, final boolean trial)
    {
        // validSince must be non-null because equals and hashCode dereference it.
        this.validSince = validSince;
        this.validityDays = validityDays;
        this.trial = trial;
    }

    public boolean isTrial()
    {
        return this.trial;
    }

    public Instant getValidSince()
    {
        return this.validSince;
    }

    public int getValidityDays()
    {
        return this.validityDays;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof LicensePeriod))
        {
            return false;
        }

        final LicensePeriod that = (LicensePeriod) obj;

        if (!this.validSince.equals(that.validSince))
        {
            return false;
        }

        if (this.validityDays != that.validityDays)
        {
            return false;
        }

        return this.trial == that.trial;
    }

    @Override
    public int hashCode()
    {
        int result = 17;
        // Fields are folded in the same order equals compares them; for example, 17 * 37 plus the
        // instant's hash, then times 37 plus validityDays, then times 37 plus 1 for a trial or 0
        // otherwise.
        result = result * 37 + this.validSince.hashCode();
        result = result * 37 + this.validityDays;
        result = result * 37 + (this.trial ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return MoreObjects
            .toStringHelper(this)
            .add("Valid Since", this.validSince)
            .add("Validity days", this.validityDays)
            .add("Trial", this.trial)
            .toString();
    }
}
