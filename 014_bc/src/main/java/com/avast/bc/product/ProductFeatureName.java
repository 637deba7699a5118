/*
 * Wraps a non-empty feature name as a value type compared by exact, case-sensitive string
 * equality; toString returns the raw string.
 */
package com.avast.bc.product;

public final class ProductFeatureName {

    private final String value;

    /**
     * Initializes a new instance with string value representing product feature's name.
     */
    public ProductFeatureName(final String value) {
        // Rejecting null and empty here lets equals and hashCode dereference value without further
        // checks.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Product feature value must not be null or empty.");
        }
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductFeatureName)) return false;

        final ProductFeatureName that = (ProductFeatureName) o;

        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Adds to the seed instead of multiplying it, giving 17 + 37 * value.hashCode().
        result += 37 * value.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
