package com.avast.bc.remotedeployment.model.product;

/**
 * Finds a product by a file: its directory path, its name and the key (version resource) read from it.
 */
public class ProductLookupItemStrategyFile {

    private String path;
    private String name;
    private String key;

    public ProductLookupItemStrategyFile() {
    }

    public ProductLookupItemStrategyFile(String path, String name, String key) {
        this.path = path;
        this.name = name;
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
