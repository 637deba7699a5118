/*
 * Builds an on-premise agent installer download link and answers agent update URL queries by
 * delegating to the cloud file provider. For macOS requests it first gathers antivirus license,
 * config and public key through the configurator and the AV package provider. The mapper then
 * combines those settings, the optional server public key and the request into one cloud
 * configuration. After the link is produced, the company owning the installation is looked up, and
 * an event listing that company's stations pending migration is published, so each generated
 * package also prompts that migration.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.installation.impl.AVInstallationPackageProvider;
import com.avast.bc.installation.impl.AgentInstallationPackageProvider;
import com.avast.bc.installation.impl.InstallationConfigurator;
import com.avast.bc.installation.impl.PostInstallationSettingsService;
import com.avast.bc.installation.impl.onpremise.resource.AgentAvInstallationConfiguration;
import com.avast.bc.installation.model.InstallationPackage;
import com.avast.bc.migration.event.LegacyStationsAskedForMigration;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.bc.settings.security.ServerPublicKeyProvider;
import com.avast.bc.station.StationService;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Registered as an injectable bean only when the on-premise Spring profile is active.
 */
@Profile("on-premise")
@Named
public class AgentInstallationPackageProviderOnPremise implements AgentInstallationPackageProvider {
    private final CloudInstallationFileProvider cloudInstallationFileProvider;
    private final AVInstallationPackageProvider avInstallationPackageProvider;
    private final PostInstallationSettingsService postInstallationSettingsService;
    private final InstallationConfigurator installationConfigurator;
    private final StationService stationService;
    private final EventBus eventBus;
    private final ServerPublicKeyProvider serverPublicKeyProvider;

    @Inject
    public AgentInstallationPackageProviderOnPremise(CloudInstallationFileProvider cloudInstallationFileProvider,
                                                     AVInstallationPackageProvider avInstallationPackageProvider,
                                                     PostInstallationSettingsService postInstallationSettingsService,
                                                     InstallationConfigurator installationConfigurator,
                                                     StationService stationService,
                                                     EventBus eventBus,
                                                     ServerPublicKeyProvider serverPublicKeyProvider) {

        this.cloudInstallationFileProvider = cloudInstallationFileProvider;
        this.avInstallationPackageProvider = avInstallationPackageProvider;
        this.postInstallationSettingsService = postInstallationSettingsService;
        this.installationConfigurator = installationConfigurator;
        this.stationService = stationService;
        this.eventBus = eventBus;
        this.serverPublicKeyProvider = serverPublicKeyProvider;
    }

    /**
     * Steps run in a fixed order: validate, optional Mac AV settings, map, generate the URL, then
     * publish the migration event. If URL generation throws, no event is published and the company
     * lookup never runs.
     */
    @Override
    public String generateAgentPackage(ConfiguredAgentInstallationRequest installationRequest) {
        // Fails fast on a null request before any collaborator is called.
        ArgumentAssertion.mustNotBeNull(installationRequest, "InstallationRequest");

        // Stays null for every platform other than MAC, and the mapper passes null through, so the
        // cloud configuration then carries no AV settings.
        AgentAvInstallationConfiguration avSettings = null;

        // Calling equals on the constant means a null platform just skips this branch instead of
        // throwing.
        if (DevicePlatform.MAC.equals(installationRequest.getPlatform())) {
            ConfiguredAvInstallationRequest avInstallationRequest = installationConfigurator.configuredAvInstallationForMacAvExternalConfig(installationRequest);
            InstallationPackage avInstallationConfiguration = avInstallationPackageProvider.getAVPackageConfiguration(avInstallationRequest);

            avSettings = new AgentAvInstallationConfiguration(
                    avInstallationConfiguration.getLicense(),
                    avInstallationConfiguration.getConfig(),
                    avInstallationConfiguration.getPublicKey()
            );
        }

        // An absent key becomes null here, and the mapper then turns it into an empty string.
        String serverPublicKey = serverPublicKeyProvider.get().orElse(null);
        CloudAgentInstallationConfiguration request = CloudInstallationPackageConfigurationMapper.requestAgent(installationRequest, serverPublicKey, avSettings);

        String downloadUrl = cloudInstallationFileProvider.generateInstallationFileAgent(request);

        // Looked up only after the URL exists, because the event is meant to follow a successfully
        // generated package.
        ByteString companyId = postInstallationSettingsService.getCompanyIdByInstallationId(installationRequest.getInstallationId());
        publishInstallationPackageDownloadedEvent(companyId);

        return downloadUrl;
    }

    @Override
    public String getAgentUpdateUrl(Brand brand, DevicePlatform platform) {
        return cloudInstallationFileProvider.getAgentUpdateUrl(brand, platform);
    }

    @Override
    public String getAgentBetaUpdateUrl(Brand brand, DevicePlatform platform) {
        return cloudInstallationFileProvider.getAgentBetaUpdateUrl(brand, platform);
    }

    @Override
    public String getAgentUpdaterToolUrl(DevicePlatform platform) {
        return cloudInstallationFileProvider.getAgentUpdaterToolUrl(platform);
    }

    /**
     * Collects the ids of the company's stations in MIGRATION_PENDING status and publishes them in
     * one event. The event goes out even when that list is empty.
     */
    private void publishInstallationPackageDownloadedEvent(ByteString companyId) {
        List<ByteString> stationIds = stationService.getByStatusAndCompanyWithProducts(StationStatus.MIGRATION_PENDING, companyId)
                .stream()
                .map(Persistable::getId)
                .collect(Collectors.toList());

        eventBus.publish(new LegacyStationsAskedForMigration(companyId, stationIds));
    }
}
