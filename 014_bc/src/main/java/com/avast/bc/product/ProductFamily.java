package com.avast.bc.product;

/**
 * Name of a product family (the family of installers a product belongs to).
 */
public final class ProductFamily {

    private final String value;

    /**
     * Initializes a new instance with string value representing the family's name.
     */
    public ProductFamily(final String value) {
        // Null or empty values are rejected, so equals and hashCode can dereference value freely.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Product family value must not be null or empty.");
        }
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductFamily)) return false;

        final ProductFamily that = (ProductFamily) o;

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
