package com.avast.bc.remotedeployment.model.product;

/**
 * Finds a product by the name of its running process.
 */
public class ProductLookupItemStrategyProcess {

    private String name;

    public ProductLookupItemStrategyProcess() {
    }

    public ProductLookupItemStrategyProcess(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
