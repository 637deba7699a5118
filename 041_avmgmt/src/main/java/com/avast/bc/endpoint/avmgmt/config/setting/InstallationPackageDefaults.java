/*
 * Holds default parameters for building an installation package, bound from properties under
 * installation-package-defaults. Each field is preset by its initializer, so a property that is
 * not set keeps its value. The product is kept as a string and only turned into a ProductCode when
 * asked for, so a bad configured value shows up when getProductCode is called, not during binding.
 */
package com.avast.bc.endpoint.avmgmt.config.setting;

import static com.avast.bc.product.installation.model.ConfigurationType.EMBEDDED;
import static com.avast.bc.product.installation.model.InstallerType.FULL;
import static com.avast.business.branding.Brand.AVAST;

import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.PackageType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.business.branding.Brand;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "installation-package-defaults")
public class InstallationPackageDefaults {

    private String product = ProductCode.EDITION_3.toString();
    private Brand brand = AVAST;
    private PackageType packageType = PackageType.EXE;
    private InstallerType installerType = FULL;
    /**
     * Silent installation stays on unless a property sets it to false.
     */
    private boolean silent = true;
    private ConfigurationType configuration = EMBEDDED;
    private AvBuildType buildType = AvBuildType.RELEASE;

    public String getProduct() {
        return product;
    }

    /**
     * Any string is accepted here; it is not checked against ProductCode until getProductCode
     * runs.
     */
    public void setProduct(final String product) {
        this.product = product;
    }

    /**
     * Converts again on every call; valueOf throws IllegalArgumentException if the string matches
     * no constant name, and NullPointerException if product was set to null.
     */
    public ProductCode getProductCode() {
        return ProductCode.valueOf(product);
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(final Brand brand) {
        this.brand = brand;
    }

    public PackageType getPackageType() {
        return packageType;
    }

    public void setPackageType(final PackageType packageType) {
        this.packageType = packageType;
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    public void setInstallerType(final InstallerType installerType) {
        this.installerType = installerType;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(final boolean silent) {
        this.silent = silent;
    }

    public ConfigurationType getConfiguration() {
        return configuration;
    }

    public void setConfiguration(final ConfigurationType configuration) {
        this.configuration = configuration;
    }

    public AvBuildType getBuildType() {
        return buildType;
    }

    public void setBuildType(final AvBuildType buildType) {
        this.buildType = buildType;
    }
}
