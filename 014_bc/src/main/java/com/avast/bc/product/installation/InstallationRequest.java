/*
 * Carries the choices for one product installation: platform, optional product, build type, brand,
 * installer type, and optional company, installation, proxy, package, server and public-key
 * details. Requests are created through InstallationRequestBuilder, usually started from a company
 * id or an installation id, and modify turns a request back into a builder for a changed copy.
 * Optional values come in pairs: check the has-method before calling the matching getter, which
 * otherwise throws. The exceptions are proxy and packageType, which return null instead.
 */
package com.avast.bc.product.installation;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.installation.model.Brand;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

import org.apache.commons.codec.binary.Hex;

public class InstallationRequest
{
    private final ProductPlatform productPlatform;
    private final Optional<ProductCode> productCode;
    private final BuildType buildType;
    private final Brand brand;
    private final Optional<PackageType> packageType;
    private final InstallerType installationType;
    private final Optional<ByteString> companyIdRef;
    private final Optional<ByteString> installationIdRef;
    private final Collection<AdditionalInstallerProduct> addons;
    private final Optional<ProxyConfiguration> proxyConfigRef;
    private final Optional<String> companyName;
    private final Optional<String> serverHostName;
    private final Optional<Integer> serverPort;
    private final Optional<ByteString> publicKey;
    private final boolean legacy;

    /**
     * Package-private, so only code in this package, such as the builder, constructs requests.
     * Platform, build type, brand and installer type are asserted non-null; the Optional arguments
     * are stored as given.
     */
    InstallationRequest(
        ProductPlatform productPlatform, Optional<ProductCode> productCode, BuildType buildType, Brand brand,
        InstallerType installationType, Optional<ByteString> companyIdRef, Optional<String> companyName,
        Optional<ByteString> installationIdRef, Collection<AdditionalInstallerProduct> addons,
        Optional<ProxyConfiguration> proxyConfigRef, Optional<PackageType> packageType, boolean legacy,
        Optional<String> serverHostName, Optional<Integer> serverPort, Optional<ByteString> publicKey)
    {
        ArgumentAssertion.mustNotBeNull(productPlatform, "productPlatform");
        ArgumentAssertion.mustNotBeNull(buildType, "buildType");
        ArgumentAssertion.mustNotBeNull(brand, "brand");
        ArgumentAssertion.mustNotBeNull(installationType, "installationType");

        this.productPlatform = productPlatform;
        this.productCode = productCode;
        this.buildType = buildType;
        this.brand = brand;
        this.installationType = installationType;
        this.companyIdRef = companyIdRef;
        this.companyName = companyName;
        this.installationIdRef = installationIdRef;
        // The collection is kept by reference, not copied. The builder that produced this request,
        // or one returned by modify, shares it, so adding addons through that builder changes what
        // addons() returns here.
        this.addons = addons;
        this.proxyConfigRef = proxyConfigRef;
        this.packageType = packageType;
        this.legacy = legacy;
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.publicKey = publicKey;
    }

    public static InstallationRequestBuilder newBuilderWithCompany(ByteString companyId)
    {
        return InstallationRequestBuilder.forCompany(companyId);
    }

    public static InstallationRequestBuilder newBuilderForInstallation(ByteString installationId)
    {
        return InstallationRequestBuilder.forInstallation(installationId);
    }

    /**
     * Starts a builder from this request's product, company, installation, addon, proxy, package
     * type, legacy, server host, server port and public key values.
     */
    public InstallationRequestBuilder modify()
    {
        // The builder constructor has no server or public-key parameters, so those are copied
        // afterwards. publicKey is set only when present, because the builder wraps it with
        // Optional.of, which rejects null.
        InstallationRequestBuilder installationRequestBuilder = new InstallationRequestBuilder(productPlatform, productCode, buildType, brand,
                installationType, companyIdRef, companyName, installationIdRef, addons, proxyConfigRef, packageType, legacy);
        // An absent host or port becomes null here, and the builder turns it back into an empty
        // Optional.
        installationRequestBuilder.onServer(serverHostName.orElse(null), serverPort.orElse(null));
        publicKey.ifPresent(installationRequestBuilder::publicKey);

        return installationRequestBuilder;

    }

    public ProductPlatform platform()
    {
        return productPlatform;
    }

    public boolean hasProduct()
    {
        return productCode.isPresent();
    }

    public ProductCode product()
    {
        // Optional.get throws NoSuchElementException when no product was set; call hasProduct
        // first.
        return productCode.get();
    }

    public BuildType buildType()
    {
        return buildType;
    }

    public Brand brand()
    {
        return brand;
    }

    public InstallerType installationType()
    {
        return installationType;
    }

    public boolean hasCompanyId()
    {
        return companyIdRef.isPresent();
    }

    public ByteString companyId()
    {
        return companyIdRef.get();
    }

    public boolean hasCompanyName()
    {
        return companyName.isPresent();
    }

    public String companyName()
    {
        return companyName.get();
    }

    public boolean hasInstallationId()
    {
        return installationIdRef.isPresent();
    }

    public ByteString installationId()
    {
        return installationIdRef.get();
    }

    public Collection<AdditionalInstallerProduct> addons()
    {
        return addons;
    }

    public boolean hasProxy()
    {
        return proxyConfigRef.isPresent();
    }

    public ProxyConfiguration proxy()
    {
        // Unlike the other optional getters, this returns null when no proxy is set rather than
        // throwing.
        return proxyConfigRef.orElse(null);
    }

    public String installationIdAsHexString()
    {
        // Each byte becomes two lowercase hex digits, so a 16-byte id gives 32 characters. Throws
        // NoSuchElementException when no installation id is set.
        return Hex.encodeHexString(installationIdRef.get().toByteArray());
    }

    public boolean hasPackageType()
    {
        return packageType.isPresent();
    }

    public PackageType packageType()
    {
        return packageType.orElse(null);
    }

    public boolean isLegacy()
    {
        return legacy;
    }

    public Optional<String> serverHostName()
    {
        return serverHostName;
    }

    public Optional<Integer> serverPort()
    {
        return serverPort;
    }

    /**
     * Throws NoSuchElementException when absent; check hasPublicKey first.
     */
    public ByteString publicKey()
    {
        return publicKey.get();
    }

    public boolean hasPublicKey()
    {
        return publicKey.isPresent();
    }
}
