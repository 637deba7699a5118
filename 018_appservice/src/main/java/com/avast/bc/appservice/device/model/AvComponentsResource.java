package com.avast.bc.appservice.device.model;

import com.avast.bc.product.model.ProductView;

import java.util.List;

/**
 * The AV components of one device as the console shows them: the products with their features,
 * and whether the device overrides the components that its policy sets.
 */
public class AvComponentsResource {

    private List<ProductView> products;

    private boolean overridePolicyComponents;

    public List<ProductView> getProducts() {
        return products;
    }

    public void setProducts(List<ProductView> products) {
        this.products = products;
    }

    public boolean isOverridePolicyComponents() {
        return overridePolicyComponents;
    }

    public void setOverridePolicyComponents(boolean overridePolicyComponents) {
        this.overridePolicyComponents = overridePolicyComponents;
    }
}
