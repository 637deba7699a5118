package com.avast.bc.remotedeployment.model.product;

/**
 * Finds a product by a registry value: the root hive, the key path and the value name.
 */
public class ProductLookupItemStrategyRegistry {

    private String root;
    private String key;
    private String value;

    public ProductLookupItemStrategyRegistry() {
    }

    public ProductLookupItemStrategyRegistry(String root, String key, String value) {
        this.root = root;
        this.key = key;
        this.value = value;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
