/*
 * Produces installer download URLs whenever the on-premise profile is inactive. AV packages
 * combine a catalog product (the request's own product, or FREE), a license from LicenseProvider
 * and the request's fields into an InstallationFile, which AVInstallationFileProvider turns into a
 * URL. Agent packages go to AgentInstallationFileProvider, except on MAC, where the AV path is
 * used instead. init runs after injection and converts the configured DER public key to PEM. That
 * PEM is the default key written into AV packages, so generation relies on init having completed.
 */
package com.avast.bc.installation.impl.cloud;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.installation.connector.AVInstallationFileProvider;
import com.avast.bc.installation.connector.AgentInstallationFileProvider;
import com.avast.bc.installation.impl.InstallationPackageGenerator;
import com.avast.bc.license.LicenseProvider;
import com.avast.bc.license.generator.model.LicenseFileMetadata;
import com.avast.bc.license.registration.LicenseProviderException;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.model.InstallationFile;
import com.avast.bc.security.config.settings.SecuritySettings;
import com.avast.bc.security.encryption.RsaPublicKeyUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

/**
 * The default implementation for generating installation packages in cloud.
 */
@Named
@Profile("!on-premise")
public class InstallationPackageGeneratorCloud implements InstallationPackageGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationPackageGeneratorCloud.class);

    /**
     * Debug message filled with the produced URL and the installation token in UUID form.
     */
    private static final String MSG_PREPARED_CUCKOO_URL = "Prepared cuckoo download url [%s] for installationToken [%s]. ";

    /**
     * Product used when the request names none.
     */
    private static final ProductCode DEFAULT_PRODUCT_CODE = ProductCode.FREE;

    private final LicenseProvider licenseProvider;

    private final AVInstallationFileProvider avInstallationFileProvider;

    private final AgentInstallationFileProvider agentInstallationFileProvider;

    private final ProductCatalog productCatalog;

    private final SecuritySettings securitySettings;

    /**
     * Set once in init and null before it runs; read for every AV package whose request carries no
     * public key.
     */
    private String serverPublicKeyPEM;

    @Inject
    public InstallationPackageGeneratorCloud(final LicenseProvider licenseProvider,
            final AVInstallationFileProvider avInstallationFileProvider,
            final AgentInstallationFileProvider agentInstallationFileProvider,
            final ProductCatalog productCatalog,
            final SecuritySettings securitySettings) {
        this.licenseProvider = licenseProvider;
        this.avInstallationFileProvider = avInstallationFileProvider;
        this.agentInstallationFileProvider = agentInstallationFileProvider;
        this.productCatalog = productCatalog;
        this.securitySettings = securitySettings;
    }

    @PostConstruct
    public void init() {
        // Converts the DER bytes from the security settings into PEM text once, so each request
        // reuses the result.
        serverPublicKeyPEM = new RsaPublicKeyUtil().derToPem(securitySettings.getPublicKey().toByteArray());
    }

    /**
     * Processes the installation file request for the cloud.
     */
    @Override
    public String generateAVPackage(final InstallationRequest installationRequest) {
        // Rejects a null request before the shared AV path reads its fields.
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");

        return generateAvInstallationFile(installationRequest);
    }

    /**
     * Processes the agent installation file request for the cloud.
     */
    @Override
    public String generateAgentPackage(final InstallationRequest installationRequest) {
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");
        // Any platform other than MAC receives the agent provider's file built from the whole
        // request.
        if (installationRequest.platform() != ProductPlatform.MAC) {
            return agentInstallationFileProvider.generateInstallationFile(installationRequest);
        }
        // in case of MAC the AV installation file is used
        return generateAvInstallationFile(installationRequest);
    }

    /**
     * Gets download URL of agent update package in cloud.
     *
     * @return Download URL of agent update package in cloud.
     */
    @Override
    public String getAgentUpdateUrl() {
        // Returned as the agent provider reports it, with no request-specific data.
        return agentInstallationFileProvider.getUpdateUrl();
    }

    /**
     * The product is resolved and the license generated before the file is built, so a license
     * failure stops the request before any provider call.
     */
    private String generateAvInstallationFile(final InstallationRequest installationRequest) {
        final InstallableProduct product = getDefaultProductForPlatform(installationRequest);
        final LicenseFileMetadata licenseFileMetadata = generateLicenseFile(installationRequest);

        return generateInstallationFile(installationRequest, product, licenseFileMetadata);
    }

    private InstallableProduct getDefaultProductForPlatform(final InstallationRequest installationRequest) {
        // For example, a request without a product on a given platform looks up FREE for that
        // platform in the catalog.
        final ProductCode product = installationRequest.hasProduct() ? installationRequest.product() : DEFAULT_PRODUCT_CODE;
        final InstallableProduct installableProduct = productCatalog.getProduct(product, installationRequest.platform());
        return installableProduct;
    }

    private String generateInstallationFile(final InstallationRequest installationRequest,
            final InstallableProduct product,
            final LicenseFileMetadata licenseFile) {

        // The server PEM, as UTF-8 bytes, is the default; a public key on the request replaces it.
        ByteString publicKey = ByteString.copyFromUtf8(serverPublicKeyPEM);

        if (installationRequest.hasPublicKey()) {
            publicKey = installationRequest.publicKey();
        }

        // packageType and proxy may be null on the request, so they are wrapped in
        // Optional.ofNullable. The other fields are copied as given, together with the license
        // compilation and the product family.
        final InstallationFile installationFile = InstallationFile.newInstallation()
                .licenseFile(licenseFile.getCompilation())
                .installationId(installationRequest.installationId())
                .publicKey(publicKey)
                .platformType(installationRequest.platform())
                .brandedAs(installationRequest.brand())
                .packageType(Optional.ofNullable(installationRequest.packageType()))
                .installerType(installationRequest.installationType())
                .productFamily(product.getProductFamily())
                .buildType(installationRequest.buildType())
                .withAddons(installationRequest.addons())
                .isLegacy(installationRequest.isLegacy())
                .proxy(Optional.ofNullable(installationRequest.proxy()))
                .serverHostName(installationRequest.serverHostName())
                .serverPort(installationRequest.serverPort())
                .build();

        // The provider turns the assembled file description into the download URL that is
        // returned.
        final String url = avInstallationFileProvider.generateInstallationFile(installationFile);

        // The installation id is decoded after generation only to log its token.
        final InstallationId installationId =
                InstallationId.fromByteString(installationRequest.installationId());

        LOGGER.debug(String.format(MSG_PREPARED_CUCKOO_URL, url,
                UUIDByteStringMapper.byteStringToUUID(installationId.getInstallationToken())));
        return url;
    }

    private LicenseFileMetadata generateLicenseFile(final InstallationRequest request) {
        // A LicenseProviderException is rethrown as BusinessConsoleException with the original as
        // its cause, so callers deal with a single exception type.
        try {
            final LicenseFileMetadata licenseFile = licenseProvider.getLicenseForInstallation(request);
            return licenseFile;
        } catch (LicenseProviderException e) {
            throw new BusinessConsoleException("License provider has failed", e);
        }
    }
}
