package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Both policy revision and license revision is encoded to one value.
 * There is a bijection from the set of non-negative integer pairs to the set of non-positive integers,
 * thus the one value can store both revision numbers losslessly.
 * <p>
 * For Manual Force Removal, a second round combines the first encoded value with the force remover
 * revision and marks the result with {@link #SECOND_ROUND_FLAG}.
 * <p>
 * The decoding relies on {@link Math#sqrt(double)} and <code>floor()</code>, so it is hard to verify
 * its precision by hand.
 */
public class RevisionsEncoder {

    /**
     * Flag marking a value that went through the second round of encoding (force remover revision).
     */
    private static final long SECOND_ROUND_FLAG = 0x4000_0000_0000_0000L;

    public static long encode(final RevisionNumbers revisions) {
        return encode(revisions.getPolicyRev(),
                revisions.getLicenseRev(),
                revisions.getForceRemoverRev());
    }

    public static long encode(final long policyRev, final long licenseRev) {
        return encode(policyRev, licenseRev, -1L);
    }

    /**
     * Use revision values to store as one storage optimized number.
     * <p>
     * A negative value is treated as "do not code". Only licenseRev and forceRemoverRev can be omitted.
     */
    public static long encode(final long policyRev,
                              final long licenseRev,
                              final long forceRemoverRev) {
        ArgumentAssertion.mustNotBeNegative(policyRev, "Policy revison");

        // normal encode
        long containerA;

        if (licenseRev >= 0) {
            containerA = _encode(policyRev, licenseRev);
        } else {
            // With no license revision the result is policyRev itself, which is non-negative, and
            // decode reads it back as a policy-only value.
            containerA = policyRev;
        }

        // manual force removal (forced flow), append into containerA
        if (forceRemoverRev >= 0) {
            // containerA is negative when it holds a pair and non-negative for policy only. The
            // pairing needs non-negative inputs, so the sign is stored separately as the second
            // value of containerB, 1 for negative.
            final boolean negativeContainerA = containerA < 0;

            long containerB = _encode(forceRemoverRev, negativeContainerA ? 0x01L : 0x0L);

            // _encode never returns a positive value, so -containerB is non-negative and can be
            // paired with the magnitude of containerA.
            long containerMain = _encode(negativeContainerA ? -containerA : containerA, -containerB);

            // Sets bit 62 on the magnitude and returns a negative value, so decode can tell
            // second-round values apart.
            return _as_second_rounded(containerMain);
        }

        return containerA;
    }

    public static RevisionNumbers decode(final long encodedRev) {
        if (encodedRev >= 0) {
            // Non-negative values only ever come from the policy-only branch of encode.
            return new RevisionNumbers(encodedRev, -1, -1);
        }

        final RevisionNumbers result;

        if (_is_second_rounded(encodedRev)) {
            final long not_rounded_value = _as_not_rounded(encodedRev);

            _TwoValues containerMain = not_rounded_value == 0 ? new _TwoValues(0L, 0L) : _decode(not_rounded_value);

            _TwoValues containerB = _decode(-containerMain.valueB);
            final boolean negativeContainerA = containerB.valueB == 0x01L;

            // The sign of containerA is restored before decoding it. A policy-only containerA then
            // comes back with license revision -1.
            _TwoValues containerA = _decode(negativeContainerA ? -containerMain.valueA : containerMain.valueA);

            result = new RevisionNumbers(containerA.valueA, containerA.valueB, containerB.valueA);
        } else {
            final _TwoValues roundOne = _decode(encodedRev);

            result = new RevisionNumbers(roundOne.valueA, roundOne.valueB, -1);
        }

        return result;
    }

    private static long _as_second_rounded(long value) {
        final boolean negative = value <= 0;

        if (negative) {
            value = -value;
        }

        value |= SECOND_ROUND_FLAG;

        if (negative) {
            value = -value;
        }
        return value;
    }

    private static boolean _is_second_rounded(long value) {
        if (value < 0) {
            value = -value;
        }

        // The flag is tested on the magnitude, matching _as_second_rounded, which sets it before
        // the sign is restored.
        return (value & SECOND_ROUND_FLAG) == SECOND_ROUND_FLAG;
    }

    private static long _as_not_rounded(long value) {
        final boolean negative = value < 0;

        if (negative) {
            value = -value;
        }

        // XOR clears the flag here because this is only reached after _is_second_rounded confirmed
        // that the flag is set.
        value ^= SECOND_ROUND_FLAG;

        if (negative) {
            value = -value;
        }
        return value;
    }

    private static long _encode(final long valueA, final long valueB) {
        // Cantor pairing, negated. For example, a=2 and b=1 give 3*4/2+1=7, returned as -7.
        // Results stay exact only while (a+b)(a+b+1) fits in a long.
        long value = (valueA + valueB) * (valueA + valueB + 1) / 2 + valueB;
        return -value;
    }

    /**
     * Decode one revision number into a pair revision number. If result's second is -1, the original value
     * is non-negative.
     */
    private static _TwoValues _decode(final long encoded) {
        if (encoded < 0) {
            final long combined = -encoded;
            // Inverts the pairing. For example, combined=7 gives
            // floor((sqrt(57)-1)/2)=floor(3.27)=3, so valueA=3*6/2-7=2 and valueB=7-3*4/2=1.
            final long t = (long) Math.floor((Math.sqrt(8 * combined + 1) - 1) / 2);

            final long valueA = t * (t + 3) / 2 - combined;
            final long valueB = combined - t * (t + 1) / 2;

            return new _TwoValues(valueA, valueB);
        }

        // A non-negative value was never paired, so it is returned as valueA with -1 for the
        // missing second value.
        return new _TwoValues(encoded, -1L);
    }

    private static class _TwoValues {
        private final long valueA;
        private final long valueB;

        private _TwoValues(final long valueA, final long valueB) {
            this.valueA = valueA;
            this.valueB = valueB;
        }
    }

    /**
     * Plain holder for the decoded revisions. A value of -1 means that revision was not encoded.
     */
    public static class RevisionNumbers {
        private long policyRev;
        private long licenseRev;
        private long forceRemoverRev;

        public RevisionNumbers(final long policyRev, final long licenseRev) {
            this.policyRev = policyRev;
            this.licenseRev = licenseRev;
            this.forceRemoverRev = -1;
        }

        public RevisionNumbers(final long policyRev, final long licenseRev, final long forceRemoverRev) {
            this.policyRev = policyRev;
            this.licenseRev = licenseRev;
            this.forceRemoverRev = forceRemoverRev;
        }

        public long getPolicyRev() {
            return policyRev;
        }

        public long getLicenseRev() {
            return licenseRev;
        }

        public long getForceRemoverRev() {
            return forceRemoverRev;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(policyRev, licenseRev, forceRemoverRev);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            final RevisionNumbers other = (RevisionNumbers) obj;

            return (Objects.equal(this.policyRev, other.policyRev))
                    && (Objects.equal(this.licenseRev, other.licenseRev))
                    && (Objects.equal(this.forceRemoverRev, other.forceRemoverRev));
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("policyRev", policyRev)
                    .add("licenseRev", licenseRev)
                    .add("forceRemoverRev", forceRemoverRev)
                    .toString();
        }
    }
}
