package com.avast.bc.remotedeployment.model.product;

/**
 * Finds a product by a value of an ini file: the file path and name, the section and the key.
 */
public class ProductLookupItemStrategyIni {

    private String path;
    private String name;
    private String section;
    private String key;

    public ProductLookupItemStrategyIni() {
    }

    public ProductLookupItemStrategyIni(String path, String name, String section, String key) {
        this.path = path;
        this.name = name;
        this.section = section;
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

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
