/*
 * Finishes setting up a newly created or newly paired station from the installation settings tied
 * to the token it was installed with. The handler subscribes itself to the event bus when
 * constructed and reacts to two events: station creation, which is skipped for migrated sources,
 * and pairing of a migrated device. Both paths run the same steps. They resolve the company's
 * account, load the settings for the token, and turn on the configured product unless the station
 * is in a migration status. They then assign the configured setting if it exists and write the
 * enabled and disabled license features.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.registration;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.CompanyService;
import com.avast.bc.policy.settings.SettingsService;
import com.avast.bc.policy.settings.exception.SettingAssignmentException;
import com.avast.bc.product.AvmProductAssignmentService;
import com.avast.bc.product.antivirus.StationServiceObsolete;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.station.event.MigratedDeviceIsPairedEvent;
import com.avast.bc.station.event.StationCreatedEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSourceType;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public final class AvRegistrationHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(AvRegistrationHandler.class);

    private final SettingsService settingsService;
    private final StationServiceObsolete stationService;
    private final AvmProductAssignmentService productAssignmentService;
    private final CompanyService companyService;
    private final AccountService accountService;
    private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;

    @Inject
    public AvRegistrationHandler(
            SettingsService settingsService,
            StationServiceObsolete stationService,
            EventBus eventBus,
            AvmProductAssignmentService productAssignmentService,
            CompanyService companyService,
            AccountService accountService,
            InstallationSettingsService<AvInstallationSettings> installationSettingsService) {

        this.settingsService = settingsService;
        this.stationService = stationService;
        this.productAssignmentService = productAssignmentService;
        this.companyService = companyService;
        this.accountService = accountService;
        this.installationSettingsService = installationSettingsService;
        // Registering inside the constructor means events can reach this object as soon as it is
        // built. The bus itself is not kept as a field.
        eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    @SuppressWarnings("unused")
    public void handle(StationCreatedEvent event) {
        // Migrated stations get no activation here. The pairing event handled below runs the same
        // steps for them.
        if (event.getSourceType() == StationSourceType.MIGRATED) {
            return;
        }

        activateProductAndFeature(
                event.getInstallationToken(),
                event.getCompanyId(),
                event.getStationId());

    }

    @Subscribe
    @AllowConcurrentEvents
    @SuppressWarnings("unused")
    public void activateProductOnMigratedStation(MigratedDeviceIsPairedEvent event) {
        activateProductAndFeature(
                event.getInstallationToken(),
                event.getCompanyId(),
                event.getStationId());
    }

    private void activateProductAndFeature(String installationToken, ByteString companyId, ByteString stationId) {
        // Loaded first because every later step reads from this settings object's configuration.
        var avInstallationSetting = getAvmPostInstallationSetting(companyId, installationToken);

        // Stations in MIGRATION_IMPORTED or MIGRATION_PENDING status get no product turned on, but
        // the setting and features below are still applied.
        if (!isStationImported(stationId)) {
            avInstallationSetting.getConfiguration().product()
                    .ifPresent(productCode -> {
                        LOGGER.debug("Automatically activating product [{}], on station [{}]", productCode, IdUtil.idAsString(stationId));
                        productAssignmentService.turnOnProductForStationId(stationId, productCode);
                    });
        }

        avInstallationSetting.getConfiguration().settingId()
                .ifPresent(settingId -> applySetting(settingId, stationId));

        // Converts the optional feature list into license features. An absent list stays absent
        // and skips applyFeatures, while an empty list still runs it and disables every
        // installable feature.
        var featureList = avInstallationSetting.getConfiguration().features()
                .map(Collection::stream)
                .map(s -> s.map(AVFeature::getBcLicenseFeature).collect(Collectors.toList()));

        featureList
                .ifPresent(bcLicenseFeatures -> applyFeatures(bcLicenseFeatures, stationId));
    }

    private boolean isStationImported(ByteString stationId) {
        // The station is looked up by ID, and only its status decides the result.
        Station station = stationService.get(stationId);
        return station.getStatus() == StationStatus.MIGRATION_IMPORTED
                || station.getStatus() == StationStatus.MIGRATION_PENDING;
    }

    private void applyFeatures(Collection<BCLicenseFeature> enabledFeatures, ByteString stationId) {
        // Marks the station as overriding policy components before its feature lists are written.
        stationService.updateOverridePolicyComponents(stationId, true);

        // The disabled features are all installable ones minus the enabled ones. For example,
        // installable A, B and C with A enabled leaves B and C disabled. removeAll changes the
        // collection that allInstallable returned.
        var disabledFeatures = BCLicenseFeature.allInstallable();
        disabledFeatures.removeAll(enabledFeatures);

        stationService.updateStationFeatures(stationId, enabledFeatures, disabledFeatures);
    }

    private void applySetting(ByteString settingId, ByteString stationId) {
        // A setting ID that does not exist is ignored silently rather than failing the activation.
        if (!settingsService.exists(settingId)) {
            return;
        }

        try {
            settingsService.assign(settingId, stationId);
        } catch (SettingAssignmentException exc) {
            // Wraps the assignment exception in BusinessConsoleException, so the failure leaves
            // the event handler with the original cause attached.
            throw new BusinessConsoleException("En error occurred duting assigning a device to a setting immediately after activation.", exc);
        }
    }

    private AvInstallationSettings getAvmPostInstallationSetting(ByteString companyId, String installationToken) {
        // The company ID maps to its account's shard-aware key. Only the plain ID part is used to
        // load the account, which the settings lookup needs along with the token.
        ShardAwareId accountKey = companyService.getAvmAccountShardAwareId(companyId);
        Account account = accountService.get(accountKey.getId());
        return installationSettingsService.getSettings(account, installationToken);
    }

}
