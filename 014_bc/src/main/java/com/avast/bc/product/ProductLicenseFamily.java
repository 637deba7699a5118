package com.avast.bc.product;

/**
 * Name of a product license family (the license family a product's license is issued for).
 */
public final class ProductLicenseFamily {

    private final String value;

    /**
     * Initializes a new instance with string value representing the family's name.
     */
    public ProductLicenseFamily(final String value) {
        // Null or empty values are rejected, so equals and hashCode can dereference value freely.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Product family value must not be null or empty.");
        }
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductLicenseFamily)) return false;

        final ProductLicenseFamily that = (ProductLicenseFamily) o;

        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result += 37 * value.hashCode();
        return result;
    }

    /**
     * The raw name, as the license file and the catalog give it.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
