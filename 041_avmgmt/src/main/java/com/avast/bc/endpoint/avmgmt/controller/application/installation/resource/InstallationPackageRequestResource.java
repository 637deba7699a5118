/*
 * Abstract base for the package request options shared by configured and public requests:
 * platform, brand, package type, installer type, silent flag, proxy, configuration mode and build
 * type. Each field stays null until set, and the hasX methods let callers tell an omitted
 * parameter from a supplied one. The default values in the annotations are not filled in here.
 * equals, hashCode and toString cover all eight fields, and subclasses call super.equals and
 * super.hashCode and then add their own fields.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation.resource;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import io.swagger.annotations.ApiParam;

public abstract class InstallationPackageRequestResource {

    /**
     * Option values are plain strings; the allowable values in the annotations only document the
     * API, and nothing here validates or normalizes them, so "win" is kept as given.
     */
    @ApiParam(value = "Target platform", allowableValues = "WIN,WIN_SERVER", defaultValue = "WIN")
    private String platform;

    @ApiParam(value = "Branding to be used", allowableValues = "AVAST, AVG", required = false, defaultValue = "AVAST")
    private String brand;

    @ApiParam(value = "Type of package", allowableValues = "EXE,MSI", required = false, defaultValue = "EXE")
    private String packageType;
    @ApiParam(value = "Type of installer", allowableValues = "FULL, LIGHT", defaultValue = "LIGHT")
    private String installerType;

    /**
     * A Boolean wrapper, so null means not specified and differs from false; hasSilent tests only
     * for presence.
     */
    @ApiParam(value = "Flag whether the installer is in silent mode.", allowableValues = "true,false")
    private Boolean silent;

    /**
     * Equality and hashing of this field rely on ProxyResource's own equals and hashCode.
     */
    @ApiParam("ProxyResource configuration")
    private ProxyResource proxy;

    @ApiParam(value = "How the installer configuration files are provided.", allowableValues = "EMBEDDED, EXTERNAL",
            defaultValue = "EMBEDDED")
    private String configuration; // external, embedded

    @ApiParam(value = "Type of build", allowableValues = "RELEASE, BETA", required = false, defaultValue = "RELEASE")
    private String buildType;

    public String getInstallerType() {
        return installerType;
    }

    public boolean hasInstallerType() {
        return installerType != null;
    }

    public void setInstallerType(String installerType) {
        this.installerType = installerType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean hasPlatform() {
        return platform != null;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public boolean hasBrand() {
        return brand != null;
    }

    public boolean hasPackageType() {
        return this.packageType != null;
    }

    public Boolean getSilent() {
        return silent;
    }

    public void setSilent(Boolean silent) {
        this.silent = silent;
    }

    public boolean hasSilent() {
        return silent != null;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setProxy(ProxyResource proxy) {
        this.proxy = proxy;
    }

    public ProxyResource getProxy() {
        return proxy;
    }

    public boolean hasConfiguration() {
        return this.configuration != null;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public boolean hasBuildType() {
        return buildType != null;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing runtime classes instead of using instanceof means a configured request never
        // equals a public one, even when every shared field matches. It also keeps equals
        // symmetric across the two subclasses.
        if (o == null || getClass() != o.getClass()) return false;
        InstallationPackageRequestResource that = (InstallationPackageRequestResource) o;
        return Objects.equal(platform, that.platform) &&
                Objects.equal(brand, that.brand) &&
                Objects.equal(packageType, that.packageType) &&
                Objects.equal(installerType, that.installerType) &&
                Objects.equal(silent, that.silent) &&
                Objects.equal(proxy, that.proxy) &&
                Objects.equal(configuration, that.configuration) &&
                Objects.equal(buildType, that.buildType);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal objects hash alike; a field
        // added to one method must be added to the other.
        return Objects.hashCode(platform, brand, packageType, installerType, silent, proxy, configuration, buildType);
    }

    @Override
    public String toString() {
        // Lists only the base fields; neither subclass overrides toString, so subclass fields
        // never appear in this text.
        return MoreObjects.toStringHelper(this).add("platform", platform).add("brand", brand)
                .add("packageType", packageType).add("installerType", installerType).add("silent", silent)
                .add("proxy", proxy).add("configuration", configuration).add("buildType", buildType).toString();
    }
}
