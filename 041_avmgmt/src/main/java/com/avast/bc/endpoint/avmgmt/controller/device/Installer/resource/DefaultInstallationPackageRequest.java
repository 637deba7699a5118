/*
 * Immutable carrier for the choices that describe one installer package: brand, build,
 * configuration, installer and package types, platform, silent mode and proxy. It is filled once
 * through the constructor and afterwards only read through its getters. It has no behaviour of its
 * own.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.Installer.resource;

import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.download.model.Proxy;
import com.avast.business.branding.Brand;

public class DefaultInstallationPackageRequest {

    private final Brand brand;
    private final AvBuildType buildType;
    private final ConfigurationType configurationType;
    private final InstallerType installerType;
    private final PackageType packageType;
    private final Platform platform;
    /**
     * A primitive flag, so unlike the reference fields it can never be null.
     */
    private final boolean silent;
    /**
     * May be null when no proxy is passed, since nothing here checks it.
     */
    private final Proxy proxy;

    /**
     * Stores each argument as given, without checks. All fields are final, so a changed request
     * needs a new instance.
     */
    public DefaultInstallationPackageRequest(Brand brand,
                                             AvBuildType buildType,
                                             ConfigurationType configurationType,
                                             InstallerType installerType,
                                             PackageType packageType,
                                             Platform platform,
                                             boolean silent,
                                             Proxy proxy) {
        this.brand = brand;
        this.buildType = buildType;
        this.configurationType = configurationType;
        this.installerType = installerType;
        this.packageType = packageType;
        this.platform = platform;
        this.silent = silent;
        this.proxy = proxy;
    }

    public Brand getBrand() {
        return brand;
    }

    public AvBuildType getBuildType() {
        return buildType;
    }

    public ConfigurationType getConfigurationType() {
        return configurationType;
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    public PackageType getPackageType() {
        return packageType;
    }

    public Platform getPlatform() {
        return platform;
    }

    public boolean isSilent() {
        return silent;
    }

    public Proxy getProxy() {
        return proxy;
    }

}
