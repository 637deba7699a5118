/*
 * Builds download links, package URLs, installer settings and migration connection strings for
 * agent and AV installations. Incoming requests go through InstallationConfigurator, are copied
 * into a SavedInstallationRequest and are turned into a URL by the download URL converter.
 * Token-based lookups first resolve the installation token through InstallationTokenDao and then
 * its company through CompanyDao, and they reject disabled companies. For a resolved token, the
 * post-installation settings supply the group, device policy and product editions of the returned
 * InstallerConfiguration. The class holds only injected collaborators and is annotated
 * @SpringTransactional.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.agent.impl.setup.InstallationConnectionStringGenerator;
import com.avast.bc.company.companyservice.dao.CompanyServiceDao;
import com.avast.bc.company.exception.CompanyClosedException;
import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.InstallerConfigurationProvider;
import com.avast.bc.device.model.InstallerConfiguration;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.installation.impl.dao.InstallationTokenDao;
import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.installation.model.InstallationToken;
import com.avast.bc.installation.model.PostInstallationSetting;
import com.avast.bc.link.URLEncryptionException;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AvInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.SavedInstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class InstallationPackageServiceImpl implements InstallationPackageService, InstallerConfigurationProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationPackageServiceImpl.class);

    /**
     * The single %s receives the token rendered as a UUID by getInstallationToken.
     */
    private static final String ERR_MSG_INVALID_INSTALLATION_TOKEN = "InstallationToken does not exist. [%s]";
    /**
     * Filled with the converted URL and the installation id in hex.
     */
    private static final String MSG_PREPARED_URL = "Prepared download url [%s] for installation token [%s]. ";

    private final InstallationConfigurator installationConfigurator;
    private final InstallationTokenDao installationTokenDao;
    private final CompanyDao companyDao;
    private final InstallationDownloadUrlConverter urlConverter;
    private final PostInstallationSettingsService postInstallationSettingsService;
    private final AVInstallationPackageProvider avInstallationPackageProvider;
    private final AgentInstallationPackageProvider agentInstallationPackageProvider;
    private final InstallationConnectionStringGenerator installationConnectionStringGenerator;

    @Inject
    public InstallationPackageServiceImpl(
            InstallationConfigurator installationConfigurator,
            InstallationTokenDao installationTokenDao,
            CompanyDao companyDao,
            @SuppressWarnings("unused") CompanyServiceDao companyServiceDao,
            InstallationDownloadUrlConverter urlConverter,
            PostInstallationSettingsService postInstallationSettingsService,
            AVInstallationPackageProvider avInstallationPackageProvider,
            AgentInstallationPackageProvider agentInstallationPackageProvider,
            InstallationConnectionStringGenerator installationConnectionStringGenerator
            ) {
        this.installationConfigurator = installationConfigurator;
        this.installationTokenDao = installationTokenDao;
        this.companyDao = companyDao;
        this.urlConverter = urlConverter;
        this.postInstallationSettingsService = postInstallationSettingsService;
        this.avInstallationPackageProvider = avInstallationPackageProvider;
        this.agentInstallationPackageProvider = agentInstallationPackageProvider;
        this.installationConnectionStringGenerator = installationConnectionStringGenerator;
    }

    /** {@inheritDoc} */
    @Override
    public String generateAgentDownloadLink(InstallationRequest installationRequest) {
        // A null request fails here, before the configurator is reached.
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");
        ConfiguredAgentInstallationRequest configuredInstallationRequest =
            installationConfigurator.configureAgentInstallation(installationRequest);

        // The configured request is converted to its saved form so that it can be encoded into the
        // URL by savedRequestToDownloadLink.
        SavedInstallationRequest savedInstallationRequest = mapSavedInstallationRequest(configuredInstallationRequest);
        return savedRequestToDownloadLink(savedInstallationRequest);
    }

    /** {@inheritDoc} */
    @Override
    public InstallationPackage installationPackageUrlAv(SavedInstallationRequest savedInstallationRequest) {
        // The saved request is turned back into a configured AV request, which the AV provider
        // then resolves into a package.
        ConfiguredAvInstallationRequest configuredInstallationRequest =
            installationConfigurator.restoreInstallationRequest(savedInstallationRequest);

        return avInstallationPackageProvider.getAVPackage(configuredInstallationRequest);
    }

    /** {@inheritDoc} */
    @Override
    public ConfiguredAgentInstallationRequest restoreSavedAgentRequest(SavedInstallationRequest savedInstallationRequest) {
        ArgumentAssertion.mustNotBeNull(savedInstallationRequest, "Saved installation request");
        return installationConfigurator.restoreAgentInstallationRequest(savedInstallationRequest);
    }

    /** {@inheritDoc} */
    @Override
    public String installationPackageUrlAgent(SavedInstallationRequest savedInstallationRequest) {
        ArgumentAssertion.mustNotBeNull(savedInstallationRequest, "Saved installation request");
        // Uses the same restoration path as the public restoreSavedAgentRequest, so both give the
        // same configured request for the same input.
        ConfiguredAgentInstallationRequest agentInstallationRequest = restoreSavedAgentRequest(savedInstallationRequest);
        return agentInstallationPackageProvider.generateAgentPackage(agentInstallationRequest);
    }

    /** {@inheritDoc} */
    @Override
    public String installationPackageUrlAgent(InstallationRequest installationRequest) {
        ArgumentAssertion.mustNotBeNull(installationRequest, "Installation request");
        // Unlike the saved-request overload, this configures the raw request afresh instead of
        // restoring a saved one.
        ConfiguredAgentInstallationRequest agentInstallationRequest =
            installationConfigurator.configureAgentInstallation(installationRequest);
        return agentInstallationPackageProvider.generateAgentPackage(agentInstallationRequest);
    }

    @Override
    public Company companyFromInstallationToken(ByteString installationTokenId) {
        ArgumentAssertion.mustNotBeNull(installationTokenId, "InstallationTokenId");

        // Throws INSTALLATION_TOKEN_NOT_FOUND when no token matches; the company is then loaded
        // through getCheckExists.
        InstallationToken installationToken = getInstallationToken(installationTokenId);

        Company company = companyFromInstallationToken_(installationToken);
        // A company that exists but is not enabled is rejected with CompanyClosedException
        // carrying its id.
        if (!company.isEnabled()) {
            throw new CompanyClosedException(company.getId());
        }
        return company;
    }

    @Override
    public String savedRequestToDownloadLink(SavedInstallationRequest request) {
        String url;
        // URLEncryptionException from the converter is wrapped into BusinessConsoleException, so
        // callers see only the console exception type.
        try {
            url = urlConverter.convert(request);
        } catch (URLEncryptionException e) {
            throw new BusinessConsoleException("Unable to prepare URL", e);
        }

        // The log line carries the installation id as hex rather than raw bytes.
        LOGGER.debug(String.format(MSG_PREPARED_URL,
                url,
                IdUtil.idAsHexString(request.getInstallationId().toByteString())
        ));
        return url;
    }

    @Override
    public InstallationToken installationTokenByCompany(ByteString companyId) {
        return postInstallationSettingsService.defaultInstallationToken(companyId);
    }

    @Override
    public InstallationToken createInstallationToken(ByteString companyId) {
        return postInstallationSettingsService.createInstallationToken(companyId);
    }

    /**
     * Copies the configured fields, forces ConfigurationType.EMBEDDED and falls back to
     * PackageType.EXE when no package type is set. Remote address and correlation id are read from
     * ExecutionEnvironment's current context when this runs.
     */
    private SavedInstallationRequest mapSavedInstallationRequest(ConfiguredAgentInstallationRequest configuredInstallationRequest) {
        return new SavedInstallationRequest(
                configuredInstallationRequest.getInstallationId(),
                configuredInstallationRequest.getPlatform(),
                configuredInstallationRequest.getInstallerType(),
                configuredInstallationRequest.getBuildType(),
                configuredInstallationRequest.getAddons(),
                ConfigurationType.EMBEDDED,
                configuredInstallationRequest.getPackageType().orElse(PackageType.EXE),
                ExecutionEnvironment.getExecutionContext().getRemoteAddress(),
                ExecutionEnvironment.getExecutionContext().getCorrelationId()
        );
    }

    private Company companyFromInstallationToken_(InstallationToken installationToken) {
        ByteString companyId = installationToken.getCompanyId();
        return companyDao.getCheckExists(companyId);
    }

    /**
     * A missing token is logged at info level as a UUID and then reported as
     * INSTALLATION_TOKEN_NOT_FOUND; callers therefore never receive null.
     */
    private InstallationToken getInstallationToken(ByteString installationTokenId) {
        InstallationToken installationToken = installationTokenDao.getByToken(installationTokenId);
        if (installationToken == null) {
            LOGGER.info(String.format(ERR_MSG_INVALID_INSTALLATION_TOKEN, UUIDByteStringMapper.byteStringToUUID(installationTokenId)));
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INSTALLATION_TOKEN_NOT_FOUND);
        }
        return installationToken;
    }

    /**
     * The hex token is parsed into a ShardAwareId, and its id bytes serve as the installation
     * token id. The company check runs first, so a closed company fails before any settings are
     * read; getInstallerConfiguration then looks up the token again.
     */
    public InstallerConfiguration getSettingsByToken(String token) {
        ShardAwareId installationId = InstallationId.fromHexString(token);
        ByteString installationTokenId = installationId.getId();
        Company company = companyFromInstallationToken(installationTokenId);
        return getInstallerConfiguration(company, installationTokenId);
    }

    private InstallerConfiguration getInstallerConfiguration(Company company, ByteString installationTokenId) {
        InstallationToken installationToken = getInstallationToken(installationTokenId);
        Optional<PostInstallationSetting> maybeSettings =
            postInstallationSettingsService.getPostInstallationSettingsByToken(company.getId(), installationToken.getToken());

        // When no post-installation setting exists, only the company id is filled in and group,
        // policy and editions stay null.
        if (!maybeSettings.isPresent()) {
            return new InstallerConfiguration(company.getId(), null, null, null);
        }

        PostInstallationSetting setting = maybeSettings.get();
        // An absent setting id becomes null, the same way groupId() is unwrapped on the next line.
        ByteString devicePolicyId = setting.settingId().isPresent() ? setting.settingId().get() : null;
        return new InstallerConfiguration(company.getId(), setting.groupId().orElse(null), devicePolicyId,
            setting.getProductEditions());
    }

    @Override
    public String generateRemoteAdminMigrationInstallationConnectionString(ByteString companyId) {
        // Uses companyDao.get rather than getCheckExists; the company's brand drives both the
        // request and the connection string.
        Company company = companyDao.get(companyId);
        InstallationRequest request = createInstallationRequest(companyId, company.getBrand());
        ConfiguredAgentInstallationRequest agentInstallationRequest = installationConfigurator.configureAgentInstallation(request);
        // Configuring the fixed request yields the installation id, and its hex form becomes the
        // token embedded in the connection string.
        String installationToken = agentInstallationRequest.getInstallationId().toHexString();

        return createInstallationConnectionString(installationToken, company.getBrand());
    }

    private String createInstallationConnectionString(String installationToken, Brand brand) {
        String connectionString = installationConnectionStringGenerator.create(installationToken, brand);
        // The generated string is encoded to bytes with the platform default charset and then to
        // standard Base64.
        return Base64.getEncoder().encodeToString(connectionString.getBytes());
    }

    private InstallationRequest createInstallationRequest(ByteString companyId, Brand brand) {
        // Builds a fixed request: AVG_2 on Windows as an EXE, LIGHT installer, RELEASE build, the
        // company's brand and no group.
        List<ProductEdition> productCodes = Collections.singletonList(ProductEdition.AVG_2);
        return InstallationRequest.newBuilderWithCompany(companyId)
            .withService(new AvInstallationRequest(ProductEdition.AVG_2, Boolean.TRUE, BuildType.RELEASE))
            .onPlatform(DevicePlatform.WIN)
            .withProducts(productCodes)
            .onPackageType(PackageType.EXE)
            .ofType(InstallerType.LIGHT)
            .brandedAs(brand)
            .ofEdition(BuildType.RELEASE)
            .withGroupId(null)
            .build();
    }
}
