/*
 * Holds the query parameters of a package request that carries account-side settings on top of the
 * shared package options from the superclass. Each local field is a nullable wrapper, and each
 * hasX method reports whether the caller supplied that field. hasInstallationSettings combines
 * four of those checks so a caller can tell whether any inline setting was given, separately from
 * a token. Equality and hashing extend the superclass versions, so inherited and local fields both
 * count.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation.resource;

import com.google.common.base.Objects;

import io.swagger.annotations.ApiParam;

public class ConfiguredInstallationPackageRequestResource extends InstallationPackageRequestResource {

    @ApiParam(value = "Setting id that will be assigned to AV after it is registered with AV management.")
    private String settingId;

    /**
     * Kept as a nullable Integer so an omitted code stays null rather than 0; the annotation
     * documents 7, 8 and 9 as allowed, but nothing here rejects other numbers.
     */
    @ApiParam(value = "Product used for activation of devices. AV edition code. 7 - AV Basic, 8 - AV Pro, 9 - AV Pro Plus.",
            allowableValues = "7, 8, 9", example = "9")
    private Integer productCode;

    /**
     * Stored as the raw comma-separated string and not split here; null means the list was not
     * given.
     */
    @ApiParam(value = "A comma separated list of features that should be installed on the device, or all if not mentioned.")
    private String features;

    @ApiParam(value = "Marks the installation package as a replacement of another AV managed by some legacy console we are about " +
            "to migrate from.", allowableValues = "true,false")
    private Boolean legacy;

    @ApiParam("Installation token that identifies cofinguration that was generated using the " +
            "/account/{accountId}/installationSettings call.")
    private String installationToken;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public boolean hasSettingId() {
        return settingId != null;
    }

    public Integer getProductCode() {
        return productCode;
    }

    public void setProductCode(Integer productCode) {
        this.productCode = productCode;
    }

    public boolean hasProductCode() {
        return productCode != null;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public boolean hasFeatures() {
        return features != null;
    }

    public Boolean getLegacy() {
        return legacy;
    }

    public void setLegacy(Boolean legacy) {
        this.legacy = legacy;
    }

    public boolean hasLegacy() {
        return legacy != null;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public void setInstallationToken(String installationToken) {
        this.installationToken = installationToken;
    }

    public boolean hasInstallationToken() {
        return installationToken != null;
    }

    /**
     * True when at least one of features, legacy, settingId or productCode is non-null; the
     * installation token is left out, so a request with only a token gives false. Presence is what
     * counts: legacy=false alone gives true.
     */
    public boolean hasInstallationSettings() {
        return hasFeatures() || hasLegacy() || hasSettingId() || hasProductCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Delegating to the superclass makes the inherited package options part of equality before
        // the local fields are compared.
        if (!super.equals(o)) return false;
        ConfiguredInstallationPackageRequestResource that = (ConfiguredInstallationPackageRequestResource) o;
        return Objects.equal(settingId, that.settingId) &&
                Objects.equal(productCode, that.productCode) &&
                Objects.equal(features, that.features) &&
                Objects.equal(legacy, that.legacy) &&
                Objects.equal(installationToken, that.installationToken);
    }

    @Override
    public int hashCode() {
        // Folding in super.hashCode() keeps hashing consistent with equals, which also compares
        // inherited fields.
        return Objects.hashCode(super.hashCode(), settingId, productCode, features, legacy, installationToken);
    }
}
