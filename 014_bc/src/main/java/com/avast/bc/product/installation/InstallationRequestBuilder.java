/*
 * Collects installation choices through chained setters and turns them into an InstallationRequest
 * in build. Fields start with defaults: release build, the AVAST brand, no addons and empty
 * optionals. Platform and installer type start null and must be supplied before build, because the
 * request constructor asserts them non-null. forCompany and forInstallation start a builder from a
 * non-empty id, and InstallationRequest.modify uses the full constructor to copy an existing
 * request. Addon methods add to one collection rather than replace it.
 */
package com.avast.bc.product.installation;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.installation.model.Brand;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InstallationRequestBuilder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationRequestBuilder.class);

    private ProductPlatform productPlatform;
    private Optional<ProductCode> productCode = Optional.empty();
    private Brand brand = Brand.AVAST;
    private Optional<PackageType> packageType = Optional.empty();
    private InstallerType installationType;
    private BuildType buildType = BuildType.RELEASE;
    private Optional<ByteString> companyId = Optional.empty();
    private Optional<ByteString> installationId = Optional.empty();
    /**
     * An EnumSet, so repeated addons collapse and iteration follows declaration order; the full
     * constructor may replace it with any collection.
     */
    private Collection<AdditionalInstallerProduct> addons = EnumSet.noneOf(AdditionalInstallerProduct.class);
    private Optional<ProxyConfiguration> maybeProxyConfig = Optional.empty();
    private Optional<String> maybeCompanyName = Optional.empty();
    private Optional<String> maybeServerHostName = Optional.empty();
    private Optional<Integer> maybeServerPort = Optional.empty();
    private Optional<ByteString> maybePublicKey = Optional.empty();
    private boolean legacy = false;

    /**
     * Server host, port and public key are not parameters here and stay empty unless set later
     * with onServer and publicKey.
     */
    public InstallationRequestBuilder(
        ProductPlatform productPlatform, Optional<ProductCode> productCode, BuildType buildType, Brand brand,
        InstallerType installationType, Optional<ByteString> companyId, Optional<String> companyName,
        Optional<ByteString> installationId, Collection<AdditionalInstallerProduct> addons,
        Optional<ProxyConfiguration> maybeProxyConfig, Optional<PackageType> packageType, boolean legacy)
    {
        this.productPlatform = productPlatform;
        this.productCode = productCode;
        this.buildType = buildType;
        this.brand = brand;
        this.installationType = installationType;
        this.companyId = companyId;
        this.maybeCompanyName = companyName;
        this.installationId = installationId;
        this.addons = addons;
        this.maybeProxyConfig = maybeProxyConfig;
        this.packageType = packageType;
        this.legacy = legacy;
    }

    /**
     * Leaves every field at its declared default.
     */
    public InstallationRequestBuilder()
    {
    }

    public static InstallationRequestBuilder forCompany(ByteString companyId)
    {
        // Unlike byCompany, which turns null into an empty Optional, this factory throws
        // IllegalArgumentException for a null or zero-length id.
        if (companyId == null || companyId.isEmpty())
        {
            throw new IllegalArgumentException("Company id must not be null or empty.");
        }

        InstallationRequestBuilder request = new InstallationRequestBuilder();
        request.byCompany(companyId);
        return request;
    }

    public static InstallationRequestBuilder forInstallation(ByteString installationId)
    {
        // Same rule as forCompany, applied to the installation id.
        if (installationId == null || installationId.isEmpty())
        {
            throw new IllegalArgumentException("Installation id must not be null or empty.");
        }

        InstallationRequestBuilder request = new InstallationRequestBuilder();
        request.withInstallationId(installationId);
        return request;
    }

    public InstallationRequestBuilder onPlatform(ProductPlatform platform)
    {
        this.productPlatform = platform;

        return this;
    }

    public InstallationRequestBuilder product(Optional<ProductCode> product)
    {
        this.productCode = product;

        return this;
    }

    public InstallationRequestBuilder product(ProductCode product)
    {
        // Optional.of throws NullPointerException for a null product; use the Optional overload to
        // clear it.
        this.productCode = Optional.of(product);

        return this;
    }

    public InstallationRequestBuilder ofEdition(BuildType buildType)
    {
        // setter BuildType has default value BuildType.RELEASE. We want to use value BuildType.RELEASE if new value is
        // null
        if (buildType != null)
        {
            this.buildType = buildType;
        }
        else
        {
            // Logs at info level and keeps the current value, which is RELEASE unless it was set
            // earlier or copied in by the full constructor.
            LOGGER.info("BuildType is not set, because it was null. Default value will be used.");
        }

        return this;
    }

    public InstallationRequestBuilder brandedAs(Brand brand)
    {
        // Unlike ofEdition, a null brand is stored, and build then fails the request constructor's
        // non-null check on brand.
        this.brand = brand;

        return this;
    }

    public InstallationRequestBuilder onPackageType(PackageType packageType)
    {
        this.packageType = Optional.ofNullable(packageType);

        return this;
    }

    public InstallationRequestBuilder withInstallationId(ByteString installationId)
    {
        this.installationId = Optional.ofNullable(installationId);

        return this;
    }

    public InstallationRequestBuilder ofType(InstallerType type)
    {
        this.installationType = type;

        return this;
    }

    public InstallationRequestBuilder proxy(ProxyConfiguration proxy)
    {
        this.maybeProxyConfig = Optional.ofNullable(proxy);

        return this;
    }

    public InstallationRequestBuilder withCompanyName(String name)
    {
        this.maybeCompanyName = Optional.ofNullable(name);

        return this;
    }

    public InstallationRequestBuilder onServer(String serverHostName, Integer serverPort)
    {
        // Host and port are set together, and passing null for either clears it to an empty
        // Optional.
        this.maybeServerHostName = Optional.ofNullable(serverHostName);
        this.maybeServerPort = Optional.ofNullable(serverPort);

        return this;
    }

    public Optional<ProxyConfiguration> proxy()
    {
        return this.maybeProxyConfig;
    }

    public InstallationRequestBuilder byCompany(ByteString company)
    {
        this.companyId = Optional.ofNullable(company);

        return this;
    }

    public InstallationRequestBuilder withAddons(AdditionalInstallerProduct[] addons)
    {
        // Adds to the addons already present instead of replacing them; a null array throws
        // NullPointerException from Arrays.asList.
        this.addons.addAll(Arrays.asList(addons));

        return this;
    }

    public InstallationRequestBuilder withAddons(Collection<AdditionalInstallerProduct> addons)
    {
        this.addons.addAll(addons);

        return this;
    }

    public InstallationRequestBuilder withAddon(AdditionalInstallerProduct addon)
    {
        this.addons.add(addon);

        return this;
    }

    public InstallationRequestBuilder isLegacy()
    {
        // Only sets the flag to true. No builder method clears it, so a builder from modify of a
        // legacy request stays legacy.
        this.legacy = true;
        return this;
    }

    public InstallationRequestBuilder publicKey(ByteString publicKey)
    {
        // Optional.of throws NullPointerException for a null key, unlike the other setters, which
        // use Optional.ofNullable.
        this.maybePublicKey = Optional.of(publicKey);
        return this;
    }

    public Collection<AdditionalInstallerProduct> addons()
    {
        return addons;
    }

    public InstallationRequest build()
    {
        // The addons collection is passed by reference, so addon calls on this builder after build
        // also change the built request's addons.
        return new InstallationRequest(
            productPlatform, productCode, buildType, brand, installationType, companyId,
            maybeCompanyName, installationId, addons, maybeProxyConfig, packageType, legacy,
            maybeServerHostName, maybeServerPort, maybePublicKey);
    }
}
