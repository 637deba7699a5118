package com.avast.bc.license.generator.id;

import com.avast.bc.product.catalog.Product;

public interface LicenseIdGenerator {

    /**
     * Generates the id for a license.
     *
     * @param product The product the license is generated for.
     * @return A license id
     */
    String generate(Product product);

}
