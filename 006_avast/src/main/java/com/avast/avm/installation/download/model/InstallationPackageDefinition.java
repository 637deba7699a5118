/*
 * Describes a requested installer as an immutable value, built with the fluent builder from
 * definePackage and fixed by get. The private constructor copies the builder's fields, so later
 * builder calls do not change a definition that is already built. Nothing is checked: any field
 * left unset stays null (silent stays false), and only the proxy is returned wrapped in an
 * Optional.
 */
package com.avast.avm.installation.download.model;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.business.branding.Brand;
import com.google.common.base.MoreObjects;

import java.util.Optional;

/**
 * What installer is asked for: brand, build, platform, package and installer type, whether the
 * configuration is embedded, silent mode and an optional proxy. Built through
 * {@link #definePackage()}.
 */
public final class InstallationPackageDefinition {

    private final Brand brand;
    private final AvBuildType buildType;
    private final ConfigurationType configuration;
    private final InstallerType installerType;
    private final PackageType packageType;
    private final Platform platform;
    private final boolean silent;
    private final Proxy proxy;

    /**
     * Copies every field once and keeps no reference to the builder, so reusing the builder for a
     * second definition leaves the first one unchanged.
     */
    private InstallationPackageDefinition(Builder builder) {
        this.brand = builder.brand;
        this.buildType = builder.buildType;
        this.configuration = builder.configuration;
        this.installerType = builder.installerType;
        this.packageType = builder.packageType;
        this.platform = builder.platform;
        this.silent = builder.silent;
        this.proxy = builder.proxy;
    }

    public static Builder definePackage() {
        return new Builder();
    }

    public Brand brand() {
        return brand;
    }

    public AvBuildType buildType() {
        return buildType;
    }

    public ConfigurationType configuration() {
        return configuration;
    }

    public InstallerType installerType() {
        return installerType;
    }

    public PackageType packageType() {
        return packageType;
    }

    public Platform platform() {
        return platform;
    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * An unset proxy gives Optional.empty(), so callers must handle the no-proxy case.
     */
    public Optional<Proxy> proxy() {
        return Optional.ofNullable(proxy);
    }

    /**
     * True when the configuration goes inside the installer rather than beside it.
     */
    public boolean isEmbedded() {
        // Compares enum identity; a configuration never set on the builder is null, which gives
        // false, so it counts as not embedded.
        return configuration == ConfigurationType.EMBEDDED;
    }

    @Override
    public String toString() {
        // The proxy prints through its own toString, which masks the password.
        return MoreObjects.toStringHelper(this)
                .add("brand", brand)
                .add("buildType", buildType)
                .add("configuration", configuration)
                .add("installerType", installerType)
                .add("packageType", packageType)
                .add("platform", platform)
                .add("silent", silent)
                .add("proxy", proxy)
                .toString();
    }

    /**
     * Mutable, with each setter returning the builder for chaining; setting a field twice keeps
     * the last value.
     */
    public static final class Builder {
        private Brand brand;
        private AvBuildType buildType;
        private ConfigurationType configuration;
        private InstallerType installerType;
        private PackageType packageType;
        private Platform platform;
        private boolean silent;
        private Proxy proxy;

        private Builder() {
        }

        public Builder brand(Brand brand) {
            this.brand = brand;
            return this;
        }

        public Builder buildType(AvBuildType buildType) {
            this.buildType = buildType;
            return this;
        }

        public Builder configuration(ConfigurationType configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder installerType(InstallerType installerType) {
            this.installerType = installerType;
            return this;
        }

        public Builder packageType(PackageType packageType) {
            this.packageType = packageType;
            return this;
        }

        public Builder platform(Platform platform) {
            this.platform = platform;
            return this;
        }

        public Builder silent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        /**
         * May be called again; each call copies the builder's current state into a new definition.
         */
        public InstallationPackageDefinition get() {
            return new InstallationPackageDefinition(this);
        }
    }
}
