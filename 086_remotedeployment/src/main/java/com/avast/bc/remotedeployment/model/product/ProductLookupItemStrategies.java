/*
 * Holds one set of lookup strategies, with one slot each for a registry, file, INI-file and
 * process strategy. Nothing enforces that exactly one slot is filled, so any combination of the
 * four, including none, can occur, and readers must handle null slots. ProductLookupItem keeps
 * lists of these objects.
 */
package com.avast.bc.remotedeployment.model.product;

public class ProductLookupItemStrategies {

    private ProductLookupItemStrategyRegistry registry;
    private ProductLookupItemStrategyFile fileInfo;
    private ProductLookupItemStrategyIni iniFile;
    private ProductLookupItemStrategyProcess process;

    /**
     * Creates an instance with all four strategy slots null.
     */
    public ProductLookupItemStrategies() {
    }

    public ProductLookupItemStrategies(ProductLookupItemStrategyRegistry registry, ProductLookupItemStrategyFile fileInfo, ProductLookupItemStrategyIni iniFile, ProductLookupItemStrategyProcess process) {
        this.registry = registry;
        this.fileInfo = fileInfo;
        this.iniFile = iniFile;
        this.process = process;
    }

    public ProductLookupItemStrategyRegistry getRegistry() {
        return registry;
    }

    public void setRegistry(ProductLookupItemStrategyRegistry registry) {
        this.registry = registry;
    }

    public ProductLookupItemStrategyFile getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(ProductLookupItemStrategyFile fileInfo) {
        this.fileInfo = fileInfo;
    }

    public ProductLookupItemStrategyIni getIniFile() {
        return iniFile;
    }

    public void setIniFile(ProductLookupItemStrategyIni iniFile) {
        this.iniFile = iniFile;
    }

    public ProductLookupItemStrategyProcess getProcess() {
        return process;
    }

    public void setProcess(ProductLookupItemStrategyProcess process) {
        this.process = process;
    }
}
