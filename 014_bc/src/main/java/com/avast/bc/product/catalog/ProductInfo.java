package com.avast.bc.product.catalog;

/**
 * This class contains all the static information about Avast product.
 *
 */
public final class ProductInfo {

    private final String code;
    private final String name;
    private final String locale;
    private final String productDetails;

    /**
     * Creates new instance of product info.
     *
     * @param code Code for product
     * @param name Name of product
     * @param productDetails Product details
     * @param locale Locale of actual locale
     */
    public ProductInfo(String code, String name, String productDetails, String locale){
        // No checks are made here, but equals and hashCode dereference name, locale and code.
        this.name           = name;
        this.code           = code;
        this.productDetails = productDetails;
        this.locale         = locale;
    }

    /**
     * Returns name of product, as defined in Avast products catalog.
     *
     * @return String representation of product name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns unique product code.
     *
     * @return Product code
     */
    public String getCode() {

        return code;
    }

    /**
     * Returns locale code.
     *
     * @return Locale
     */
    public String getLocale() {

        // This is a language code string such as "en", not a java.util.Locale.
        return locale;
    }

    @Override
    public String toString() {

        return "ProductInfo[" + this.code + "," + this.name + "," + this.locale + "]";
    }

    /**
     * Returns product details.
     *
     * @return Product details
     */
    public String getProductDetails() {

        return this.productDetails;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {

            return true;
        }

        if (!(obj instanceof ProductInfo)) {

            return false;
        }

        ProductInfo that = (ProductInfo) obj;

        if (!this.code.equals(that.code)) {

            return false;
        }

        if (!this.name.equals(that.name)) {

            return false;
        }

        if (!this.locale.equals(that.locale)) {

            return false;
        }

        // productDetails is not part of equality. Two infos that differ only in details are equal.
        return true;
    }

    @Override
    public int hashCode() {

        int result = 17;
        // Uses the same three fields as equals, so equal infos always hash alike.
        result = (37 * result) + this.code.hashCode();
        result = (37 * result) + this.name.hashCode();
        result = (37 * result) + this.locale.hashCode();

        return result;
    }
}
