/*
 * Immutable SecureLine registration request, created only through its Builder, which validates
 * each value as it is set and checks required values on build. Times enter the builder as seconds
 * and are stored as milliseconds. Getters convert the license id and product family to UTF-8
 * ByteStrings. Equality and hashing use only the license id and the two times.
 */
package com.avast.bc.license.registration.secureline;

import com.avast.bc.product.ProductFamily;
import com.google.protobuf.ByteString;

public final class SecureLineRegistrationRequest {

    private final String licenseId;
    private final ProductFamily productFamily;
    /**
     * Milliseconds, derived from the seconds given to the builder.
     */
    private final long validUntilInMillis;
    private final long purchasedInMillis;
    private final int instanceCount;

    public static Builder newRequest() {
        return new Builder();
    }

    private SecureLineRegistrationRequest(Builder builder) {
        this.licenseId = builder.licenseId;
        this.productFamily = builder.productFamily;
        this.validUntilInMillis = builder.validUntilInMillis;
        this.purchasedInMillis = builder.purchasedInMillis;
        this.instanceCount = builder.instanceCount;
    }

    /**
     * Builds a new UTF-8 ByteString on every call from the stored string.
     */
    public ByteString getLicenseId() {
        return ByteString.copyFromUtf8(licenseId);
    }

    public ByteString getProductFamily() {
        // Encodes the family's getValue() string, not the enum-like object itself.
        return ByteString.copyFromUtf8(productFamily.getValue());
    }

    public long getValidUntil() {
        return validUntilInMillis;
    }

    public long getPurchaseDate() {
        return purchasedInMillis;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    /**
     * Returns a builder prefilled with this request's values, so a changed copy can be built
     * without touching this instance.
     */
    public Builder update() {
        final Builder builder = new Builder();
        builder.licenseId = this.licenseId;
        builder.productFamily = this.productFamily;
        builder.validUntilInMillis = this.validUntilInMillis;
        builder.purchasedInMillis = this.purchasedInMillis;
        builder.instanceCount = this.instanceCount;

        return builder;
    }

    @Override
    public String toString() {
        // Product family and instance count are left out of the text.
        return "SecureLineRegistrationRequest[" + licenseId + ",purchasedInMillis:" + purchasedInMillis +", validUntilInMillis: " + validUntilInMillis + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SecureLineRegistrationRequest))
            return false;

        final SecureLineRegistrationRequest that = (SecureLineRegistrationRequest)obj;
        // Requests differing only in product family or instance count are equal.
        if (!this.licenseId.equals(that.licenseId))
            return false;
        if (this.purchasedInMillis != that.purchasedInMillis)
            return false;
        if (this.validUntilInMillis != that.validUntilInMillis)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + licenseId.hashCode();
        // Folds the 64-bit time into an int by XOR of its high and low halves, matching
        // Long.hashCode.
        result = 37 * result + (int)(purchasedInMillis ^ (purchasedInMillis >>> 32));
        result = 37 * result + (int)(validUntilInMillis ^ (validUntilInMillis >>> 32));
        return result;
    }

    public final static class Builder {

        private String licenseId;
        private ProductFamily productFamily;
        private long validUntilInMillis;
        private long purchasedInMillis;
        private int instanceCount;

        public Builder withLicenseId(String licenseId) {
            // An empty id is rejected as well as null.
            if (licenseId == null || licenseId.isEmpty()) {
                throw new IllegalArgumentException("License id must not be null or empty.");
            }
            this.licenseId = licenseId;
            return this;
        }

        public Builder productFamily(ProductFamily productFamily) {
            if (productFamily == null) {
                throw new IllegalArgumentException("Product Family must not be null.");
            }
            this.productFamily = productFamily;
            return this;
        }

        public Builder numberOfLicenses(int instanceCount) {
            // Zero is rejected too, so the count must be at least 1.
            if (instanceCount <= 0) {
                throw new IllegalArgumentException("Number of Secure Lines to register must not be negative.");
            }
            this.instanceCount = instanceCount;
            return this;
        }

        public Builder validUntilInSeconds(long validUntilInSeconds) {
            if (validUntilInSeconds <= 0) {
                throw new IllegalArgumentException("Valid until must not be negative.");
            }
            // Seconds become milliseconds, e.g. 1,500,000,000 becomes 1,500,000,000,000; zero and
            // negative inputs were rejected above.
            this.validUntilInMillis = validUntilInSeconds * 1000;
            return this;
        }

        public Builder purchasedOnInSeconds(long purchasedOnSeconds) {
            if (purchasedOnSeconds <= 0) {
                throw new IllegalArgumentException("Issued time must not be negative.");
            }

            this.purchasedInMillis = purchasedOnSeconds * 1000;
            return this;
        }

        public SecureLineRegistrationRequest build() {
            checkAllInserted();
            return new SecureLineRegistrationRequest(this);
        }

        /**
         * Zero serves as the "not set" marker for both times, which works because their setters
         * reject values of zero or less. Instance count is not checked, so building without
         * numberOfLicenses yields a count of 0.
         */
        private void checkAllInserted() {
            if (licenseId == null) {
                throw new IllegalStateException("License id was not inserted.");
            }

            if (productFamily == null) {
                throw new IllegalStateException("Product family was not inserted.");
            }

            if (validUntilInMillis == 0) {
                throw new IllegalStateException("Valid until time in millis was not inserted.");
            }

            if (purchasedInMillis == 0) {
                throw new IllegalArgumentException("Purchased time in millis was not inserted.");
            }
        }
    }
}
