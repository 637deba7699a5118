/*
 * Relays internal Av and station events to an external event publisher for the current account.
 * The constructor registers the instance with the EventBus, and each @AsyncSubscriber handler asks
 * AccountService for the actual account and does nothing when there is none. An installation is
 * enriched from its station, adding product code, platform, Windows OS, installation token and
 * hardware id, and is published as AvRegistered. Device id changes, uninstalls and paired migrated
 * devices become AvDeviceChanged, AvRemoved and AvMigratedDeviceIsPairedEvent. The bean exists
 * only when the av-management profile is not active.
 */
package com.avast.avm.station.event;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.config.settings.ExternalEventSettings;
import com.avast.avm.event.AvDeviceChanged;
import com.avast.avm.event.AvEvent;
import com.avast.avm.event.AvMigratedDeviceIsPairedEvent;
import com.avast.avm.event.AvRegistered;
import com.avast.avm.event.AvRemoved;
import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.client.TemporaryClientProvider;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventPublisher;
import com.avast.bc.station.StationService;
import com.avast.bc.station.event.MigratedDeviceIsPairedEvent;
import com.avast.bc.station.model.BcClient;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

@Named
@Profile("!av-management")
public class StationEventPublisher {

    private static final Logger LOGGER = LoggerFactory.getLogger(StationEventPublisher.class);

    private final ExternalEventPublisher<AvEvent> externalEventPublisher;
    private final AccountService accountService;
    private final ExternalEventSettings externalEventSettings;
    private final StationService stationService;
    private final TemporaryClientProvider temporaryClientProvider;
    private final AvService avService;

    @Inject
    public StationEventPublisher(@Named("avmExternalEventPublisher") ExternalEventPublisher<AvEvent> externalEventPublisher,
                                 AccountService accountService, ExternalEventSettings externalEventSettings, EventBus eventBus,
                                 StationService stationService, TemporaryClientProvider temporaryClientProvider,
                                 AvService avService) {
        this.externalEventPublisher = externalEventPublisher;
        this.accountService = accountService;
        this.externalEventSettings = externalEventSettings;
        this.stationService = stationService;
        this.temporaryClientProvider = temporaryClientProvider;
        this.avService = avService;
        // Subscribing here makes the @AsyncSubscriber methods below receive events as soon as the
        // bean is built.
        eventBus.subscribe(this);
    }

    @AsyncSubscriber(id = "avm.external.avInstalled")
    public void avInstalled(AvInstalled avInstalled) {
        // Without an actual account there is no target for the external event, so the event is
        // dropped silently.
        Optional<Account> maybeAccount = accountService.actual();

        if (!maybeAccount.isPresent()) {
            return;
        }

        Station station = stationService.getWithProducts(avInstalled.getAvId());
        if (station == null) {
            LOGGER.warn("Station with id [{}] not found. " +
                    "If was probably deleted before processing the event about its installation.", IdUtil.idAsString(avInstalled.getAvId()));
            return;
        }
        // Any one product code or empty; AvRegistered gets its enum name or null.
        Optional<ProductCode> productCode = this.getStationProduct(station);
        String deviceIdString = IdUtil.idAsString(avInstalled.getDeviceId());
        DevicePlatform platform = station.getPlatform().getDevicePlatform();
        // Null unless the platform is WIN or WIN_SERVER.
        DeviceOs deviceOs = getDeviceOs(station, platform);
        String installationToken = getInstallationTokenByStation(station);
        String hwUniqueId = station.getHwUniqueId();
        ByteString avId = avInstalled.getAvId();

        // An approved station replaces the station it migrated from, which is invalidated here
        Station migratingStation = stationService.getMigratingStation(station.getCompanyId(), station.getName());
        // Only an APPROVED station invalidates its predecessor. A station in any other status
        // leaves the migrating one valid.
        if (migratingStation != null && station.getStatus() == StationStatus.APPROVED) {
            migratingStation.setValid(false);
            stationService.update(migratingStation);
        }

        AvRegistered avRegistered = new AvRegistered(maybeAccount.get().id(), deviceIdString,
                station.getName(), productCode.map(Enum::name).orElse(null), platform, deviceOs,
                installationToken, hwUniqueId, avId);
        externalEventPublisher.publish(externalEventSettings.getAvRegisteredTopic(), avRegistered);

    }

    private String getInstallationTokenByStation(Station station) {
        BcClient bcClient = temporaryClientProvider.getByStationId(station.getId());
        if (bcClient == null) return null;

        return bcClient.getInstallationToken();
    }

    @AsyncSubscriber(id = "avm.external.deviceIdChanged")
    public void avInstalled(DeviceIdChanged deviceIdChanged) {
        Optional<Account> maybeAccount = accountService.actual();

        if (!maybeAccount.isPresent()) {
            return;
        }

        String oldDeviceIdString = IdUtil.idAsString(deviceIdChanged.getOldDeviceId());
        String newDeviceIdString = IdUtil.idAsString(deviceIdChanged.getNewDeviceId());

        AvDeviceChanged avDeviceChanged = new AvDeviceChanged(maybeAccount.get().id(), oldDeviceIdString, newDeviceIdString);
        externalEventPublisher.publish(externalEventSettings.getAvRegisteredTopic(), avDeviceChanged);
    }

    @AsyncSubscriber(id = "avm.external.AvUninstalled")
    public void avUninstalled(AvUninstalled avUninstalled) {
        Optional<Account> maybeAccount = accountService.actual();

        if (!maybeAccount.isPresent()) {
            return;
        }

        String accountId = maybeAccount.get().id();
        // AvUninstalled already holds the device id as a string, so it is passed as is; AvRemoved
        // goes to the lifecycle topic.
        AvRemoved avRemoved = new AvRemoved(accountId, avUninstalled.getDeviceId());
        externalEventPublisher.publish(externalEventSettings.getLifecycleTopic(), avRemoved);
    }

    @AsyncSubscriber(id = "avm.external.avMigrated")
    public void avMigrated(MigratedDeviceIsPairedEvent avMigrated) {
        // Migrated stations without an Av record are ignored. The station lookup runs before the
        // account check.
        Optional<Av> avOptional = avService.getByStationId(avMigrated.getStationId());
        if (avOptional.isPresent()) {
            Optional<Account> maybeAccount = accountService.actual();

            if (!maybeAccount.isPresent()) {
                return;
            }

            externalEventPublisher.publish(externalEventSettings.getLifecycleTopic(),
                    new AvMigratedDeviceIsPairedEvent(maybeAccount.get().id(), avOptional.get().getDeviceId()));
        }
    }


    @Nullable
    private DeviceOs getDeviceOs(Station station, DevicePlatform platform) {
        DeviceOs deviceOs = null;
        if (platform == DevicePlatform.WIN_SERVER || platform == DevicePlatform.WIN) {
            OS os = stationService.getOs(station.getOsId());
            if (DeviceOs.isDefined(os.getName())) {
                deviceOs = DeviceOs.fromId(os.getName());
            } else {
                deviceOs = DeviceOs.WIN_NOSUPPORT;
            }
        }
        return deviceOs;
    }

    /**
     * A null collection and an empty one both give empty. With several codes, findAny may return
     * any of them.
     */
    private Optional<ProductCode> getStationProduct(Station station) {
        if (station.getProductCodes() == null) {
            return Optional.empty();
        }

        return station
                .getProductCodes()
                .stream()
                .findAny();
    }
}
