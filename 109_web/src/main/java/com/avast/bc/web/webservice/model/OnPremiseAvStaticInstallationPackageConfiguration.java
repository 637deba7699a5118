/*
 * Describes a generic AV installer with plain strings and maps them onto enums to build a
 * ConfiguredAvInstallationRequest. That request carries no installation, company or server data.
 * Every field is optional, and each missing value falls back to a fixed default when the request
 * is built, not at construction.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON properties are ignored, so only the six listed fields are read.
 */
@Validable
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnPremiseAvStaticInstallationPackageConfiguration {

    @JsonProperty(value = "origin")
    private final String origin;
    @JsonProperty(value = "brand")
    private final String brand;
    @JsonProperty(value = "installerType")
    private final String installerType;
    @JsonProperty(value = "productPlatform")
    private final String productPlatform;
    @JsonProperty(value = "packageType")
    private final String packageType;
    @JsonProperty(value = "buildType")
    private final String buildType;

    /**
     * Stores the raw strings unchecked, so a bad enum name only shows up when
     * asConfiguredInstallationRequest runs.
     */
    @JsonCreator
    public OnPremiseAvStaticInstallationPackageConfiguration(@JsonProperty(value = "origin") String origin,
            @JsonProperty(value = "installerType") String installerType,
            @JsonProperty(value = "productPlatform") String productPlatform,
            @JsonProperty(value = "packageType") String packageType,
            @JsonProperty(value = "brand") String brand,
            @JsonProperty(value = "buildType") String buildType) {
        this.origin = origin;
        this.brand = brand;
        this.installerType = installerType;
        this.productPlatform = productPlatform;
        this.packageType = packageType;
        this.buildType = buildType;
    }

    /**
     * Enum.valueOf needs the exact constant name and throws IllegalArgumentException otherwise;
     * e.g. "win" fails while "WIN" works. Null fields give WIN, RELEASE, AVAST, EXE, LIGHT and
     * AVAST_BUSINESS.
     */
    public ConfiguredAvInstallationRequest asConfiguredInstallationRequest() {
        return new ConfiguredAvInstallationRequest(
                productPlatform != null ? DevicePlatform.valueOf(productPlatform) : DevicePlatform.WIN,
                buildType != null ? BuildType.valueOf(buildType) : BuildType.RELEASE,
                brand != null ? Brand.from(brand) : Brand.AVAST,
                packageType != null ? PackageType.valueOf(packageType) : PackageType.EXE,
                installerType != null ? InstallerType.valueOf(installerType) : InstallerType.LIGHT,
                origin == null ? CompanyOrigin.AVAST_BUSINESS : CompanyOrigin.fromString(origin));
    }
}
