/*
 * Builds AV installation packages for a company by asking the AV management service for the
 * installation file under the company's sharded account. getAVPackage returns the full package,
 * download URL included, for the request as given. getAVPackageConfiguration instead copies the
 * request with the configuration type forced to EXTERNAL, and returns only the license, config and
 * public key. Both methods use getAVFile for the account lookup and the service call.
 */
package com.avast.bc.installation.impl.cloud;

import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvInstallationFile;
import com.avast.bc.company.CompanyService;
import com.avast.bc.installation.impl.AVInstallationPackageProvider;
import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public final class AvmAVInstallationPackageProvider implements AVInstallationPackageProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(AvmAVInstallationPackageProvider.class);
    private static final String MSG_PREPARED_CUCKOO_URL = "Prepared cuckoo download url [%s] for installationToken [%s]. ";

    private final AvManagement avManagement;
    private final CompanyService companyService;

    @Inject
    public AvmAVInstallationPackageProvider(AvManagement avManagement, CompanyService companyService) {
        this.avManagement = avManagement;
        this.companyService = companyService;
    }

    @Override
    public InstallationPackage getAVPackage(ConfiguredAvInstallationRequest installationRequest) {
        // A null request is rejected by ArgumentAssertion before any account lookup happens.
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");

        AvInstallationFile avFile = getAVFile(installationRequest);

        String installationId = installationRequest.installationId();
        // Logs the download URL and installation id at debug level only.
        LOGGER.debug(String.format(MSG_PREPARED_CUCKOO_URL, avFile.getUrl(), installationId));
        return new InstallationPackage(avFile.getUrl(), installationRequest.getConfigurationType(), avFile.getLicense(),
                avFile.getConfig(), avFile.getIniFile(), avFile.getPublicKey());
    }

    @Override
    public InstallationPackage getAVPackageConfiguration(ConfiguredAvInstallationRequest request) {
        ArgumentAssertion.mustNotBeNull(request, "request");

        // The copy, not the original, is sent, so the service always sees EXTERNAL whatever type
        // the caller asked for.
        ConfiguredAvInstallationRequest configurationRequest = convertToConfigurationFilesRequest(request);
        AvInstallationFile avFile = getAVFile(configurationRequest);
        // URL, configuration type and ini file are left null, so callers of this method receive
        // configuration content only.
        return new InstallationPackage(null, null, avFile.getLicense(),
                avFile.getConfig(), null, avFile.getPublicKey());
    }

    private AvInstallationFile getAVFile(ConfiguredAvInstallationRequest request) {
        // The company id is resolved to its AV management account before every call to the
        // service.
        ShardAwareId account = companyService.getAvmAccountShardAwareId(request.companyId());
        return avManagement.getInstallationPackageFile(account, request);
    }

    /**
     * Copies the request field by field in the constructor's positional order, changing only the
     * configuration type to EXTERNAL. An empty package type or proxy is unwrapped to null. Any
     * parameter added to the constructor must also be added here in the same position.
     */
    private ConfiguredAvInstallationRequest convertToConfigurationFilesRequest(ConfiguredAvInstallationRequest request) {
        return new ConfiguredAvInstallationRequest(
                request.companyId(),
                request.platform(),
                request.buildType(),
                request.buildTag(),
                request.brand(),
                request.packageType().orElse(null),
                request.installerType(),
                request.installationId(),
                request.isLegacyHexaInstallationId(),
                request.addons(),
                request.proxyConfiguration().orElse(null),
                request.companyName(),
                request.serverHostName(),
                request.serverPort(),
                request.publicKey(),
                request.features(),
                request.origin(),
                ConfigurationType.EXTERNAL,
               request.isLegacy(),
                request.getRemoteAddress(),
                request.getCorrelationId());
    }
}
