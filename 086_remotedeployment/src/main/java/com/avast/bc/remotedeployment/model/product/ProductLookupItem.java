/*
 * Plain data holder for one product lookup entry: an id, a name and four lists of
 * ProductLookupItemStrategies, one each for installVersion, installResult, installProgress and
 * installGuid. The class only stores these values and applies no ordering, defaulting or
 * validation. Build it either with the all-field constructor or with the no-arg constructor
 * followed by setters.
 */
package com.avast.bc.remotedeployment.model.product;

import java.util.List;

public class ProductLookupItem {

    private String id;
    private String name;
    /**
     * All four lists are stored as the very objects passed in, with no copying, and a list that is
     * never set stays null, so readers must check for null before iterating.
     */
    private List<ProductLookupItemStrategies> installVersion;
    private List<ProductLookupItemStrategies> installResult;
    private List<ProductLookupItemStrategies> installProgress;
    private List<ProductLookupItemStrategies> installGuid;

    /**
     * Leaves every field null so the item can be filled through setters.
     */
    public ProductLookupItem() {
    }

    public ProductLookupItem(String id, String name, List<ProductLookupItemStrategies> installVersion, List<ProductLookupItemStrategies> installResult, List<ProductLookupItemStrategies> installProgress, List<ProductLookupItemStrategies> installGuid) {
        this.id = id;
        this.name = name;
        this.installVersion = installVersion;
        this.installResult = installResult;
        this.installProgress = installProgress;
        this.installGuid = installGuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductLookupItemStrategies> getInstallVersion() {
        return installVersion;
    }

    public void setInstallVersion(List<ProductLookupItemStrategies> installVersion) {
        this.installVersion = installVersion;
    }

    public List<ProductLookupItemStrategies> getInstallResult() {
        return installResult;
    }

    public void setInstallResult(List<ProductLookupItemStrategies> installResult) {
        this.installResult = installResult;
    }

    public List<ProductLookupItemStrategies> getInstallProgress() {
        return installProgress;
    }

    public void setInstallProgress(List<ProductLookupItemStrategies> installProgress) {
        this.installProgress = installProgress;
    }

    public List<ProductLookupItemStrategies> getInstallGuid() {
        return installGuid;
    }

    public void setInstallGuid(List<ProductLookupItemStrategies> installGuid) {
        this.installGuid = installGuid;
    }
}
