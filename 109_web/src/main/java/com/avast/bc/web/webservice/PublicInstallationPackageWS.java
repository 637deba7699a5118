/*
 * Serves service operations that turn an encrypted installation query into a package configuration
 * or a download URL. They also build on-premise packages and return fixed agent update links. The
 * query-based operations first decode the query using the caller's remote address and correlation
 * id. They then run the lookup inside an execution context bound to the shard of the decoded
 * installation id. Any failure in that context is wrapped in a BusinessConsoleException, except
 * CompanyClosedException, which passes through. The on-premise operations skip the query and shard
 * steps and build a configured request directly, wrapping LicenseException.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.avm.model.AvPostInstallationSetting;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.exception.CompanyClosedException;
import com.avast.bc.company.model.Company;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.installation.impl.AVInstallationPackageProvider;
import com.avast.bc.installation.impl.AgentInstallationPackageProvider;
import com.avast.bc.installation.impl.InstallationConfigurator;
import com.avast.bc.installation.impl.InstallationDownloadUrlConverter;
import com.avast.bc.installation.impl.PostInstallationSettingsService;
import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.installation.model.PostInstallationSetting;
import com.avast.bc.license.registration.LicenseException;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.product.installation.SavedInstallationRequest;
import com.avast.bc.product.installation.ServerConnectionSettings;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.PublicRegistry;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.InstallationPackageConfiguration;
import com.avast.bc.web.webservice.model.OnPremiseAgentInstallationPackageConfiguration;
import com.avast.bc.web.webservice.model.OnPremiseAvInstallationPackageConfiguration;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.google.protobuf.ByteString;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@PublicRegistry
@ApplicationService
public class PublicInstallationPackageWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(PublicInstallationPackageWS.class);

    /**
     * Runs callables bound to a shard context; it is used only through inExecutionContext, which
     * adds the exception handling.
     */
    private final ExecutionContextExecutor executionContextExecutor;

    private final InstallationPackageService installationPackageService;

    /**
     * Decodes the encrypted query string into a SavedInstallationRequest, given the remote address
     * and correlation id of the current context.
     */
    private final InstallationDownloadUrlConverter urlConverter;

    private final PostInstallationSettingsService postInstallationSettingsService;

    private final InstallationConfigurator installationConfigurator;

    private final CompanyService companyService;

    private final AVInstallationPackageProvider avInstallationPackageProvider;

    private final AgentInstallationPackageProvider agentInstallationPackageProvider;

    @Inject
    public PublicInstallationPackageWS(
            final ExecutionContextExecutor executionContextExecutor,
            final InstallationPackageService installationPackageService,
            final InstallationDownloadUrlConverter urlConverter,
            final PostInstallationSettingsService postInstallationSettingsService,
            final InstallationConfigurator installationConfigurator,
            final CompanyService companyService,
            final AVInstallationPackageProvider avInstallationPackageProvider,
            final AgentInstallationPackageProvider agentInstallationPackageProvider) {
        this.executionContextExecutor = executionContextExecutor;
        this.installationPackageService = installationPackageService;
        this.urlConverter = urlConverter;
        this.postInstallationSettingsService = postInstallationSettingsService;
        this.installationConfigurator = installationConfigurator;
        this.companyService = companyService;
        this.avInstallationPackageProvider = avInstallationPackageProvider;
        this.agentInstallationPackageProvider = agentInstallationPackageProvider;
    }

    @ServiceOperation
    public InstallationPackageConfiguration installationPackageConfiguration(final String encryptedQuery) {
        // Decoding must happen before entering the execution context, because the shard to enter
        // is only known from the decoded installation id.
        final SavedInstallationRequest savedInstallationRequest = convertQueryString(encryptedQuery);
        // The whole read runs inside the installation's shard context, so every service call in
        // readInstallationConfiguration sees that shard.
        final InstallationPackageConfiguration installationPackageConfiguration = inExecutionContext(
                savedInstallationRequest.getInstallationId().getShardContext(),
                () -> readInstallationConfiguration(savedInstallationRequest));
        LOGGER.debug("InstallationPackageConfiguration: [{}]", installationPackageConfiguration);
        return installationPackageConfiguration;
    }

    private InstallationPackageConfiguration readInstallationConfiguration(
            final SavedInstallationRequest savedInstallationRequest) {
        // The company id is resolved from the installation id first, and every lookup below is
        // keyed by it together with the same installation id.
        final ByteString companyId =
                postInstallationSettingsService.getCompanyIdByInstallationId(savedInstallationRequest.getInstallationId());
        final ConfiguredAgentInstallationRequest agentInstallationRequest =
                installationPackageService.restoreSavedAgentRequest(savedInstallationRequest);
        // A missing general post-installation setting falls back to PostInstallationSetting.EMPTY,
        // while a missing AV setting below is an error.
        final PostInstallationSetting postInstallationSetting =
                postInstallationSettingsService.getPostInstallationSettingsByToken(companyId, savedInstallationRequest.getInstallationId())
                        .orElse(PostInstallationSetting.EMPTY);
        final Company company = companyService.get(companyId);
        // The BusinessConsoleException thrown here carries the installation id in hex;
        // inExecutionContext catches it and wraps it as the cause of its generic failure.
        final AvPostInstallationSetting avInstallationSettings = postInstallationSettingsService
                .getAvmPostInstallationSetting(companyId, savedInstallationRequest.getInstallationId())
                .orElseThrow(() -> new BusinessConsoleException(
                        "No post installation setting for token '" + savedInstallationRequest.getInstallationId().toHexString() + "'."));

        return InstallationPackageConfiguration.from(company, agentInstallationRequest, postInstallationSetting, avInstallationSettings);
    }

    @ServiceOperation
    public String installationPackageUrl(final DevicePlatform devicePlatform, final String encryptedQuery) {
        final SavedInstallationRequest savedRequestFromUrl = convertQueryString(encryptedQuery);
        // The platform sent by the caller replaces the one encoded in the query, and the shard is
        // then taken from the updated request.
        final SavedInstallationRequest updatedSavedRequest = savedRequestFromUrl.overridePlatform(devicePlatform);
        final Callable<String> getInstallationPackageUrlCallable =
                () -> installationPackageService.installationPackageUrlAgent(updatedSavedRequest);
        return inExecutionContext(
                updatedSavedRequest.getInstallationId().getShardContext(),
                getInstallationPackageUrlCallable);
    }

    /**
     * Reads the remote address and correlation id from the current execution context, so it needs
     * a context set for the request.
     */
    private SavedInstallationRequest convertQueryString(final String queryString) {
        return urlConverter.convert(
                queryString,
                ExecutionEnvironment.getExecutionContext().getRemoteAddress(),
                ExecutionEnvironment.getExecutionContext().getCorrelationId());
    }

    /**
     * CompanyClosedException is rethrown without a throws clause, so it is unchecked and reaches
     * the caller unchanged; every other exception, checked or not, becomes a
     * BusinessConsoleException with the original as its cause.
     */
    private <T> T inExecutionContext(final ShardContext<?> shardContext, final Callable<T> callable) {
        try {
            return executionContextExecutor.inExecutionContext(shardContext, callable);
        } catch (CompanyClosedException e) {
            // don't hide exception
            throw e;
        } catch (Exception e) {
            throw new BusinessConsoleException("Execution in execution context has failed.", e);
        }
    }

    @ServiceOperation
    public String onPremiseInstallationPackageUrlAgent(final OnPremiseAgentInstallationPackageConfiguration installationPackageConfiguration) {
        // Unlike the query-based operations, this one runs without a shard context and takes the
        // server connection settings straight from the configurator.
        final var serverConnectionSettings = installationConfigurator.getServerConnectionSettings(true);
        final var request = installationPackageConfiguration.asConfiguredInstallationRequest(serverConnectionSettings);

        // Only LicenseException is translated here; any other runtime failure from the provider
        // propagates as is.
        try {
            return agentInstallationPackageProvider.generateAgentPackage(request);
        } catch (LicenseException exc) {
            throw new BusinessConsoleException("An error occurred during preparing a license.", exc);
        }
    }

    @ServiceOperation
    public String onPremiseInstallationPackageUrl(final OnPremiseAvInstallationPackageConfiguration installationPackageConfiguration) {
        // The request is built from the caller's configuration plus the remote address and
        // correlation id of the current execution context.
        final var request = installationPackageConfiguration.asConfiguredInstallationRequest(ExecutionEnvironment.getExecutionContext()
                        .getRemoteAddress(),
                ExecutionEnvironment.getExecutionContext()
                        .getCorrelationId(),
                true);

        try {
            final InstallationPackage installationPackage = avInstallationPackageProvider.getAVPackage(request);
            // Only the package URL is returned; the rest of the InstallationPackage is dropped.
            return installationPackage.getUrl();
        } catch (LicenseException exc) {
            throw new BusinessConsoleException("An error occurred during preparing a license.", exc);
        }
    }

    @ServiceOperation
    public String agentUpdateUrl() {
        // Brand and platform are fixed here, so every caller gets the same Windows update URL
        // whatever their own brand.
        return agentInstallationPackageProvider.getAgentUpdateUrl(Brand.AVAST, DevicePlatform.WIN);
    }

    @ServiceOperation
    public String agentUpdaterToolUrl() {
        return agentInstallationPackageProvider.getAgentUpdaterToolUrl(DevicePlatform.WIN);
    }
}
