package com.avast.bc.product.catalog;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.base.Preconditions;

/**
 * The base abstract class for all products. Every product must have unique identification number and product code and name.
 *
 */
public abstract class Product {

    private final int id;
    private final ProductCode code;
    private final String name;

    /**
     * Creates new instance of an InstallableProduct builder.
     *
     * @return The builder instance
     */
    public static InstallableProduct.Builder newInstallableProduct() {
        // The builder starts empty. build() fails until id, code, name, platform, license family,
        // feature name and product family are set.
        return new InstallableProduct.Builder();
    }

    /**
     * Creates new instance of an InstallableProduct builder based on templating product.
     *
     * @param product The templating product
     * @return Installable product builder instance
     */
    public static InstallableProduct.Builder fromProduct(InstallableProduct product) {
        // A null template is rejected here with IllegalArgumentException, before the copy
        // constructor would dereference it.
        Preconditions.checkArgument(product != null, "Installable product template must not be null.");

        return new InstallableProduct.Builder(product);
    }

    /**
     * Creates new instance of a ProductService builder.
     *
     * @return The builder instance
     */
    public static ProductServiceSupport.Builder newProductService() {
        return new ProductServiceSupport.Builder();
    }

    /**
     * Constructs new instance of a product.
     *
     * @param id The identification number of a product
     * @param code The product code of a product
     * @param name The name of a product
     */
    Product(int id, ProductCode code, String name) {
        // No checks happen here; the builders validate before calling this.
        this.id = id;
        this.code = code;
        this.name = name;
    }

    /**
     * Returns identification number of a product.
     *
     * @return Identification number
     */
    public final int getId() {
        // The getters are final, so the id-based equals and hashCode in the subclasses cannot be
        // bypassed by an override.
        return id;
    }

    /**
     * Returns product code of a product.
     *
     * @return Product code
     */
    public final ProductCode getCode() {
        return code;
    }

    /**
     * Returns the name of a product.
     *
     * @return Name of a product
     */
    public final String getName() {
        return name;
    }

    @Override
    public abstract String toString();
}
