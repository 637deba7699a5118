/*
 * Keeps one record per device and endpoint service in step with installs, activations, suspensions
 * and uninstalls, and announces each transition on the event bus. Caller commands and incoming
 * status-change events both pass through applyDeviceServiceStatusAndEdition, which loads or
 * creates the record, applies the status and edition, turns an ACTIVATED record with no edition
 * into SUSPENDED, and saves and publishes only when something changed. Install, enable, disable
 * and uninstall also call out to the installation service and to a per-service gateway that is
 * keyed by the company's account key for that service. serviceUninstalled marks a record
 * UNINSTALLED and invalid instead of removing it. The constructor subscribes the instance to the
 * bus, so events can arrive, possibly concurrently, as soon as it is built.
 */
package com.avast.bc.device.impl;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.connector.ServiceInstallationService;
import com.avast.bc.device.event.DeviceServiceActivatedEvent;
import com.avast.bc.device.event.DeviceServiceEditionChangedEvent;
import com.avast.bc.device.event.DeviceServiceInstallingEvent;
import com.avast.bc.device.event.DeviceServiceRegisteredEvent;
import com.avast.bc.device.event.DeviceServiceSuspendedEvent;
import com.avast.bc.device.event.DeviceServiceUninstalledEvent;
import com.avast.bc.device.event.DeviceServiceUninstallingEvent;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.impl.dao.DeviceServiceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceServiceHealth;
import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.product.installation.EditionToRequestMapper;
import com.avast.bc.product.installation.ServiceInstallationRequest;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.riskcheck.model.RiskCheckSeverity;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.dm.event.ServiceStatusChangedEvent;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;

import static com.avast.bc.device.model.DeviceServiceHealth.SAFE;
import static com.avast.bc.device.model.ServiceStatus.ACTIVATED;
import static com.avast.bc.device.model.ServiceStatus.INSTALLING;
import static com.avast.bc.device.model.ServiceStatus.SUSPENDED;
import static com.avast.bc.device.model.ServiceStatus.UNINSTALLED;
import static com.avast.bc.device.model.ServiceStatus.UNINSTALLING;
import static com.avast.bc.common.util.IdUtil.idAsString;
import static com.avast.dm.model.EndpointService.AV;

/**
 * Singleton-style injected bean; all state lives in the DAOs and collaborators, so the instance
 * itself holds no per-call data.
 */
@Named
public class DeviceServicesServiceImpl implements DeviceServicesService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceServicesServiceImpl.class);

    private final DeviceServiceDao deviceServiceDao;
    private final DeviceDao deviceDao;
    private final ServiceInstallationService serviceInstallationService;
    /**
     * Resolves the external gateway for an endpoint service; enable, disable and uninstall are
     * sent through it only when the company has an account key for that service.
     */
    private final DeviceServiceGatewayRegistry gatewayRegistry;
    private final CompanyService companyService;
    private final CompanyServicesService companyServicesService;
    private final DevicePolicyService devicePolicyService;

    /**
     * Used both to receive ServiceStatusChangedEvent and to publish the device-service events
     * below.
     */
    private final EventBus eventBus;

    @Inject
    public DeviceServicesServiceImpl(final DeviceServiceDao deviceServiceDao,
                                     final DeviceDao deviceDao,
                                     final ServiceInstallationService serviceInstallationService,
                                     final DeviceServiceGatewayRegistry gatewayRegistry,
                                     final CompanyService companyService,
                                     final CompanyServicesService companyServicesService,
                                     final DevicePolicyService devicePolicyService,
                                     final EventBus eventBus) {
        this.deviceServiceDao = deviceServiceDao;
        this.deviceDao = deviceDao;
        this.serviceInstallationService = serviceInstallationService;
        this.gatewayRegistry = gatewayRegistry;
        this.companyService = companyService;
        this.companyServicesService = companyServicesService;
        this.devicePolicyService = devicePolicyService;
        this.eventBus = eventBus;
        // Subscription comes after every field is assigned, because a delivered event immediately
        // uses the DAOs and collaborators.
        this.eventBus.subscribe(this);
    }

    /**
     * Maps an external status report onto the matching private handler; each handler ends in
     * applyDeviceServiceStatusAndEdition or serviceUninstalled.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handleServiceStatusChange(ServiceStatusChangedEvent event) {
        // Statuses without a case here fall through and change nothing.
        switch (event.getStatus()) {
            case INSTALL_NEEDED:
                serviceInstallingOnDevice(event.getCompanyId(), event.getDeviceId(), event.getService());
                break;
            case INSTALLED:
                // The enabled flag is a Boolean that serviceInstalledOnDevice unboxes once a
                // non-ready record exists, so a null flag throws NullPointerException there.
                serviceInstalledOnDevice(event.getCompanyId(), event.getDeviceId(), event.getService(), event.getEnabled());
                break;
            case UNINSTALL_NEEDED:
                serviceUninstallingFromDevice(event.getCompanyId(), event.getDeviceId(), event.getService());
                break;
            case UNINSTALLED:
                // No company id is needed because the stored record already carries it.
                serviceUninstalledFromDevice(event.getDeviceId(), event.getService());
                break;
        }
    }

    /**
     * The edition, including null, is passed to the DAO unchanged; how null is matched is decided
     * there.
     */
    @Override
    public int countDevicesWithProductAndEdition(ByteString companyId, EndpointService endpointService, @Nullable String edition) {
        return deviceServiceDao.getCountByCompanyAndServiceAndEdition(companyId, endpointService, edition);
    }

    @Override
    public boolean isServiceOnDevice(ByteString deviceId, EndpointService endpointService) {
        // Matches on type alone, with no status filter, so a record the DAO returns in UNINSTALLED
        // state still counts as present.
        return deviceServiceDao.getByDevice(deviceId)
                .stream()
                .map(DeviceServiceRecord::getType)
                .anyMatch(s -> s.equals(endpointService));
    }

    @Override
    public boolean isServiceOnDevice(ByteString deviceId, EndpointService endpointService, ServiceStatus... serviceStatus) {
        // A record must match one of the given statuses and the service; with no statuses passed,
        // the inner anyMatch is always false and the result is false.
        return deviceServiceDao.getByDevice(deviceId)
                .stream()
                .filter(it -> Arrays.stream(serviceStatus).anyMatch(it2 -> it.getStatus().equals(it2)))
                .map(DeviceServiceRecord::getType)
                .anyMatch(s -> s.equals(endpointService));
    }

    @Override
    public Collection<EndpointService> getServices(ByteString deviceId) {
        // One entry per returned record, in DAO order.
        return deviceServiceDao.getByDevice(deviceId).stream().map(DeviceServiceRecord::getType).collect(Collectors.toList());
    }

    @Override
    public List<DeviceServiceRecord> getServiceRecords(ByteString deviceId) {
        return deviceServiceDao.getByDevice(deviceId);
    }

    @Override
    public Optional<ServiceStatus> getServiceStatus(ByteString deviceId, EndpointService endpointService) {
       return deviceServiceDao.getByDeviceAndService(deviceId, endpointService).map(DeviceServiceRecord::getStatus);
    }

    @Override
    public Optional<ProductEdition> getServiceEdition(ByteString deviceId, EndpointService endpointService) {
        return deviceServiceDao.getByDeviceAndService(deviceId, endpointService).map(DeviceServiceRecord::getEdition);
    }

    @Override
    public Map<ByteString, List<DeviceServiceRecord>> getDeviceServices(Set<ByteString> deviceIds) {
        // Devices that have no records are absent from the map rather than mapped to an empty
        // list.
        return deviceServiceDao.getByDeviceIds(deviceIds)
                .stream()
                .collect(Collectors.groupingBy(DeviceServiceRecord::getDeviceId, Collectors.toList()));
    }

    @Override
    public List<DeviceServiceRecord> getServiceRecords(Collection<ByteString> deviceIds, EndpointService endpointService) {
        return deviceServiceDao.getByDeviceIdsAndService(deviceIds, endpointService);
    }

    /**
     * Bulk lookup shared by uninstallAllDeviceServices and deleteAllDeviceServices.
     */
    private Collection<DeviceServiceRecord> getServiceRecords(final Collection<ByteString> deviceIds) {
        return deviceServiceDao.getByDeviceIds(deviceIds);
    }

    private Optional<DeviceServiceRecord> getServiceRecord(final ByteString deviceId, final EndpointService endpointService) {
        return deviceServiceDao.getByDeviceAndService(deviceId, endpointService);
    }

    /**
     * Filters all company records for this service in memory and keeps only ACTIVATED ones, so
     * INSTALLING or SUSPENDED devices do not count.
     */
    private boolean isAnyDeviceWithService(ByteString companyId, EndpointService endpointService) {
        return !getByCompanyAndServiceAndStatus(companyId, endpointService, ACTIVATED).isEmpty();
    }

    @Override
    public void installService(final ByteString companyId, final ByteString deviceId,
                               final ServiceInstallationRequest installationRequest) {
        // Single-device form; it reuses the bulk path, including the settings grouping and the
        // account-key check.
        installService(companyId, Collections.singleton(deviceId), installationRequest);
    }

    @Override
    public void installService(final ByteString companyId, final ByteString deviceId, ProductEdition edition) {
        // The edition is turned into an installation request first, so edition-specific options
        // come from the mapper.
        installService(companyId, deviceId, EditionToRequestMapper.fromEdition(edition));
    }

    @Override
    public void uninstallService(final ByteString companyId, final ByteString deviceId, final EndpointService service) {
       uninstallService(companyId, Collections.singleton(deviceId), service);
    }

    @Override
    public void installService(final ByteString companyId, final Set<ByteString> deviceIds,
                               final ServiceInstallationRequest installationRequest) {
        // An empty set returns before the account-key lookup, so it never throws for a missing
        // account.
        if (deviceIds.isEmpty()) {
            return;
        }
        final EndpointService service = installationRequest.getService();
        // A missing account key throws before any record is touched or any install is sent.
        final String accountKey = companyServicesService.getAccountKey(companyId, service)
                                                        .orElseThrow(() -> new BusinessConsoleException(
                                                                BusinessConsoleErrorCodes.ACCOUNT_FOR_SERVICE_NOT_CREATED,
                                                                String.format("Service cannot be installed, account in product management service [%s] is not created yet.", service)));
        // Devices are grouped by their policy settings id so that each distinct setting gets a
        // single installation call.
        Map<ShardAwareId, Set<ByteString>> settingsToDeviceIdsMap = Maps.newHashMap();
        Set<ByteString> withMissingSetting = new HashSet<>();
        for (ByteString deviceId : deviceIds) {

            Optional<ShardAwareId> settingsId = devicePolicyService.getDeviceSettings(deviceId, service);
            if (settingsId.isPresent()) {
                assignDeviceToSetting(settingsId.get(), deviceId, settingsToDeviceIdsMap);
            } else {
                withMissingSetting.add(deviceId);
            }
            // Each record becomes INSTALLING before any external install is sent; an absent
            // edition passes null, which keeps the stored edition.
            applyDeviceServiceStatusAndEdition(companyId, deviceId, service, INSTALLING, installationRequest.getEdition().orElse(null));
        }
        // Example: d1 and d2 on setting S, d3 on T, d4 with none gives three calls: {d1,d2} with
        // S, {d3} with T, and {d4} through the null-setting branch below.
        for (ShardAwareId settingId : settingsToDeviceIdsMap.keySet()) {
            ServiceInstallationConfiguration configuration = installationRequest.toConfiguration(accountKey, settingId);

            serviceInstallationService.installService(settingsToDeviceIdsMap.get(settingId), service, configuration);
        }
        if (!withMissingSetting.isEmpty()) {
            // Devices without a policy setting are installed together with a configuration built
            // from a null settings id.
            ServiceInstallationConfiguration configuration = installationRequest.toConfiguration(accountKey, null);
            serviceInstallationService.installService(withMissingSetting, service, configuration);
        }

    }

    @Override
    public void activateService(final ByteString companyId, final ByteString deviceId, ProductEdition edition) {
        // Enables at the installation service first, then at the gateway only if an account key
        // exists, then records ACTIVATED; the edition is non-null here, so normalization does not
        // suspend it.
        serviceInstallationService.enableService(deviceId, edition.getEndpointService());
        companyServicesService.getAccountKey(companyId, edition.getEndpointService()).ifPresent(
                it -> gatewayRegistry.getGateway(edition.getEndpointService()).enable(it, deviceId)
        );
        applyDeviceServiceStatusAndEdition(companyId, deviceId, edition.getEndpointService(), ACTIVATED, edition);
    }

    @Override
    public void changeEdition(final ByteString companyId, final ByteString deviceId, ProductEdition edition) {
        // A null status keeps the current one; if the record is ACTIVATED and the edition differs,
        // both an edition-changed and a fresh activated event are published, and with no record a
        // new INSTALLING one is created when the device exists.
        applyDeviceServiceStatusAndEdition(companyId, deviceId, edition.getEndpointService(), null, edition);
    }

    /**
     * Adds the device to its setting's bucket, creating the bucket on first use; a device seen
     * twice is kept once because the bucket is a set.
     */
    private void assignDeviceToSetting(ShardAwareId settingId, ByteString deviceId, Map<ShardAwareId, Set<ByteString>> settings) {
        Set<ByteString> devices = settings.get(settingId);
        if (devices == null) {
            devices = Sets.newHashSet();
            devices.add(deviceId);
            settings.put(settingId, devices);
        } else {
            devices.add(deviceId);
        }
    }

    @Override
    public void uninstallService(final ByteString companyId,
                                 final Set<ByteString> deviceIds,
                                 final EndpointService service) {

        // The gateway gets one call for the whole set before any record changes, so an exception
        // there leaves every record as it was.
        callGatewayUninstall(companyId, deviceIds, service);

        deviceIds.forEach( deviceId -> {
            // For a device with no record whose device exists, this creates one directly in
            // UNINSTALLING.
            applyDeviceServiceStatusAndEdition(companyId, deviceId, service, UNINSTALLING, null);
            serviceInstallationService.uninstallService(deviceId, service);
        });
    }

    private void callGatewayUninstall(final ByteString companyId, final Collection<ByteString> deviceIds, final EndpointService service) {
        // Guard keeps the gateway from being called with an empty device list.
        if (deviceIds.isEmpty()) {
            return;
        }
        final DeviceServiceGateway gateway = gatewayRegistry.getGateway(service);
        final Optional<String> accountKey = companyServicesService.getAccountKey(companyId, service);
        if (accountKey.isPresent()) {
            // The uninstall call takes the account key parsed as a ShardAwareId, while enable and
            // disable pass the raw string.
            final ShardAwareId accountKeyValue = ShardAwareId.fromString(accountKey.get());
            gateway.uninstall(accountKeyValue, deviceIds);
        }
    }

    @Override
    public void uninstallAllDeviceServices(final ByteString companyId,
                                           final Collection<ByteString> deviceIds) {

        // Records are read once and used both to build the gateway batches and to update statuses.
        final Collection<DeviceServiceRecord> serviceRecords = getServiceRecords(deviceIds);
        final Map<EndpointService, List<ByteString>> devicesByServices = getDevicesByServices(deviceIds, serviceRecords);

        // Each service found on any of the devices gets one gateway uninstall call covering only
        // the devices listed for that service.
        for (final EndpointService endpointService : devicesByServices.keySet()) {
            callGatewayUninstall(companyId, devicesByServices.get(endpointService), endpointService);
        }

        // Unlike uninstallService, each record is written straight to UNINSTALLING with no change
        // check and no installation-service call, so the event is published even when the status
        // was already UNINSTALLING.
        serviceRecords.forEach(deviceService -> {
            deviceService.setStatus(UNINSTALLING);
            deviceServiceDao.update(deviceService);
            eventBus.publish(new DeviceServiceUninstallingEvent(companyId,
                                                                deviceService.getDeviceId(),
                                                                deviceService.getType()));
        });
    }

    @Override
    public void deleteAllDeviceServices(final ByteString companyId,
                                        final Collection<ByteString> deviceIds) {

        // Each record is unregistered at its gateway separately, so a batch of N records means up
        // to N gateway calls, and gateway failures are only logged.
        final Collection<DeviceServiceRecord> serviceRecords = getServiceRecords(deviceIds);
        serviceRecords.forEach(deviceService -> serviceUninstalled(deviceService, true));
    }

    /**
     * Groups device ids by the service type of their records, then forces the AV entry to list
     * every requested device.
     */
    private Map<EndpointService, List<ByteString>> getDevicesByServices(final Collection<ByteString> deviceIds,
                                                                        final Collection<DeviceServiceRecord> serviceRecords) {
        final Map<EndpointService, List<ByteString>> devicesByServices = serviceRecords.stream()
                .collect(Collectors.groupingBy(DeviceServiceRecord::getType,
                        Collectors.mapping(DeviceServiceRecord::getDeviceId,
                                Collectors.toList())));
        // Example: devices d1 and d2 with records d1:AV and d1:X give {AV:[d1,d2], X:[d1]}, so AV
        // is uninstalled at the gateway even for d2, which has no AV record.
        devicesByServices.put(AV, new ArrayList<>(deviceIds));
        return devicesByServices;
    }

    @Override
    public void uninstallServicesFromDevice(ByteString deviceId) {
        // Unregisters at the gateway as well, whereas servicesUninstalledFromDevice below only
        // records the uninstall.
        final List<DeviceServiceRecord> deviceServiceRecords = getServiceRecords(deviceId);
        for (DeviceServiceRecord deviceServiceRecord : deviceServiceRecords) {
            serviceUninstalled(deviceServiceRecord, true);
        }
    }

    @Override
    public void serviceUninstalledFromDevice(final ByteString deviceId,
                                             final EndpointService endpointService) {
        // No record means there is nothing to mark, so the report is dropped silently.
        final Optional<DeviceServiceRecord> maybeDeviceServiceRecord = getServiceRecord(deviceId, endpointService);

        if (!maybeDeviceServiceRecord.isPresent()) {
            return;
        }

        serviceUninstalled(maybeDeviceServiceRecord.get(), false);
    }

    @Override
    public void servicesUninstalledFromDevice(final ByteString deviceId) {
        final List<DeviceServiceRecord> deviceServiceRecords = getServiceRecords(deviceId);
        for (DeviceServiceRecord deviceServiceRecord : deviceServiceRecords) {
            // false: the device already reported the uninstall, so no gateway call is made.
            serviceUninstalled(deviceServiceRecord, false);
        }
    }

    /**
     * Final step of every uninstall path; unregister decides whether the gateway is told before
     * the record is marked.
     */
    private void serviceUninstalled(DeviceServiceRecord deviceServiceRecord, boolean unregister) {

        // Skips only when the record is both invalid and UNINSTALLED, which is the pair this
        // method writes; any other combination is processed again.
        if (!deviceServiceRecord.isValid() && deviceServiceRecord.getStatus() == UNINSTALLED) {
            LOGGER.debug("Device service [{}] for device [{}] is already uninstalled.", deviceServiceRecord.getType(), idAsString(deviceServiceRecord.getDeviceId()));
            return;
        }
        LOGGER.info("Device service [{}] for device [{}] is going to be uninstalled.", deviceServiceRecord.getType(), idAsString(deviceServiceRecord.getDeviceId()));

        if (unregister) {
            // A gateway failure is logged and swallowed, so the record is still marked UNINSTALLED
            // and the event still goes out; the exception itself is not logged.
            try {
                callGatewayUninstall(deviceServiceRecord.getCompanyId(), Collections.singletonList(deviceServiceRecord.getDeviceId()), deviceServiceRecord.getType());
            } catch (Exception ex) {
                LOGGER.warn("Service [{}] cannot be uninstalled for device [{}]. Current service status [{}]", deviceServiceRecord.getType(),
                            idAsString(deviceServiceRecord.getDeviceId()), deviceServiceRecord.getStatus());
            }
        }

        // The record is kept, not deleted, and this status and flag pair makes a repeated call a
        // no-op.
        deviceServiceRecord.setStatus(UNINSTALLED);
        deviceServiceRecord.setValid(false);

        deviceServiceDao.update(deviceServiceRecord);

        eventBus.publish(new DeviceServiceUninstalledEvent(deviceServiceRecord.getCompanyId(),
                                                           deviceServiceRecord.getDeviceId(),
                                                           deviceServiceRecord.getType()));
    }

    @Override
    public void serviceRegisteredInManagementService(final ByteString deviceId,
                                                     final EndpointService endpointService) {

        // The company comes from the currently active company, not from any stored record.
        final ByteString companyId = companyService.activeCompany().getId();
        // Only AV updates the record; any other service just produces the registered event below.
        if (endpointService == AV) {
            final Optional<DeviceServiceRecord> maybeDeviceServiceRecord = getServiceRecord(deviceId, endpointService);

            if (!maybeDeviceServiceRecord.isPresent()) { // the missing record is only reported, it gets created below
                LOGGER.warn("[station-device] Avm is reporting that the Av was installed on the device [{}] but we don't even know this service should got there, device service record is missing",
                            idAsString(deviceId));
            }

            // A null edition keeps the stored one; a record created here has no edition, so it
            // goes from INSTALLING to ACTIVATED, is normalized to SUSPENDED, and no activated
            // event is published.
            applyDeviceServiceStatusAndEdition(companyId, deviceId, endpointService, ACTIVATED, null);
        }

        eventBus.publish(new DeviceServiceRegisteredEvent(companyId, deviceId, endpointService));
    }

    /**
     * A null edition keeps whatever edition the record already has.
     */
    private void serviceInstallingOnDevice(ByteString companyId, ByteString deviceId, EndpointService endpointService) {
        applyDeviceServiceStatusAndEdition(companyId, deviceId, endpointService, INSTALLING, null);
    }

    /**
     * Applies an installation report only to an existing record that is not yet in a ready state.
     */
    private void serviceInstalledOnDevice(ByteString companyId, ByteString deviceId, EndpointService endpointService, Boolean enabled) {
        final Optional<DeviceServiceRecord> maybeDeviceServiceRecord = getServiceRecord(deviceId, endpointService);

        if (!maybeDeviceServiceRecord.isPresent()) {
            return;
        }

        DeviceServiceRecord serviceRecord = maybeDeviceServiceRecord.get();
        // Records already in a ready state are left alone, so repeated INSTALLED reports do not
        // republish events.
        if (serviceRecord.getStatus().isReady()) {
            return;
        }

        // The stored edition is passed back, so in practice only the status changes.
        ProductEdition edition = maybeDeviceServiceRecord.get().getEdition();
        // enabled picks the target status; it is auto-unboxed here, so a null flag throws.
        Optional<DeviceServiceRecord> maybeServiceRecord = applyDeviceServiceStatusAndEdition(companyId,
                deviceId,
                endpointService,
                enabled ? ACTIVATED : SUSPENDED,
                edition);

        //the device reports the service as enabled but the record ended up suspended, so disable it externally too
        maybeServiceRecord.filter(it -> SUSPENDED == it.getStatus() && enabled)
                .ifPresent(this::disableServiceInExternalComponents);

    }

    private void serviceUninstallingFromDevice(ByteString companyId, ByteString deviceId, EndpointService endpointService) {
        applyDeviceServiceStatusAndEdition(companyId, deviceId, endpointService, UNINSTALLING, null);

    }

    /**
     * Central write path: returns the resulting record, or empty only when there is no record and
     * the device does not exist; null status or edition means keep the current value.
     */
    private Optional<DeviceServiceRecord> applyDeviceServiceStatusAndEdition(ByteString companyId,
                                                          ByteString deviceId,
                                                          EndpointService endpointService,
                                                          @Nullable ServiceStatus serviceStatus,
                                                          @Nullable ProductEdition edition) {
        Optional<DeviceServiceRecord> maybeDeviceServiceRecord = getServiceRecord(deviceId, endpointService);

        DeviceServiceRecord deviceServiceRecord, existingRecord = null;
        if (maybeDeviceServiceRecord.isPresent()) {
            deviceServiceRecord = maybeDeviceServiceRecord.get();
            // Snapshot taken before mutation for the equality check and the edition comparison
            // below.
            existingRecord = deviceServiceRecord.copy();
        } else {

            Device device = deviceDao.get(deviceId);
            // Without a device, no orphan record is created and nothing is published.
            if (device == null) return Optional.empty();

            deviceServiceRecord = new DeviceServiceRecord(companyId, deviceId, endpointService);
            deviceServiceRecord.setHealth(SAFE);
            // New records start SAFE and INSTALLING unless a status is passed in.
            deviceServiceRecord.setStatus(INSTALLING);
        }

        if (serviceStatus != null) {
            deviceServiceRecord.setStatus(serviceStatus);
        }
        if (edition != null) {
            deviceServiceRecord.setEdition(edition);
        }
        // Every write marks the record valid, which brings back a record that serviceUninstalled
        // had invalidated.
        deviceServiceRecord.setValid(true);
        // Normalization runs after both inputs are applied, so ACTIVATED with no edition never
        // reaches storage through this method.
        normalizeServiceStatus(deviceServiceRecord);

        // For a new record existingRecord is null, so the equality check fails and it is always
        // created; an unchanged existing record causes no write and no events.
        if (Objects.equals(existingRecord, deviceServiceRecord)) {
            return Optional.of(deviceServiceRecord);
        }

        // The query runs before this record is saved and counts only ACTIVATED records, so the
        // record's own earlier INSTALLING or SUSPENDED state does not count as an active device.
        final boolean alreadyActiveDevice = deviceServiceRecord.getStatus() == ACTIVATED
                && isAnyDeviceWithService(companyId, endpointService);

        if (maybeDeviceServiceRecord.isPresent()) {
            deviceServiceDao.update(deviceServiceRecord);
            // Edition changes are reported only for existing records, because a new record has no
            // previous edition.
            publishEditionChangeIfChanged(deviceServiceRecord, existingRecord);
        } else {
            deviceServiceDao.create(deviceServiceRecord);
        }

        if (deviceServiceRecord.getStatus() == ACTIVATED) {
            // The event's last flag is true when no device of the company had this service
            // activated before this record was saved.
            eventBus.publish(new DeviceServiceActivatedEvent(companyId, deviceId, deviceServiceRecord.getEdition(), !alreadyActiveDevice));
        }

        // Published on every changed save ending in INSTALLING, so for example an edition change
        // on an INSTALLING record republishes this event.
        if (deviceServiceRecord.getStatus() == INSTALLING) {
            eventBus.publish(new DeviceServiceInstallingEvent(companyId, deviceId, endpointService));
        }

        // Same rule as above for UNINSTALLING.
        if (deviceServiceRecord.getStatus() == UNINSTALLING) {
            eventBus.publish(new DeviceServiceUninstallingEvent(companyId, deviceId, endpointService));
        }
        return Optional.of(deviceServiceRecord);
    }

    private void publishEditionChangeIfChanged(DeviceServiceRecord record, DeviceServiceRecord old) {
        // Editions are compared with ==; null to null is no change, while null to an edition, or
        // the reverse, is a change.
        if (record.getEdition() == old.getEdition()) {
            return;
        }

        eventBus.publish(new DeviceServiceEditionChangedEvent(record, old.getEdition()));
    }

    /**
     * Only ACTIVATED is downgraded; INSTALLING, UNINSTALLING and other statuses may stay without
     * an edition.
     */
    private void normalizeServiceStatus(DeviceServiceRecord service) {
        // sanity check
        if (service.getEdition() == null
                && service.getStatus() == ACTIVATED) {
            LOGGER.info("Service {} of device {} couldn't not be activated without edition, suspending", service.getType(), service.getDeviceId());
            service.setStatus(SUSPENDED);
        }
    }

    @Override
    public void createDeviceServicesForNewlyCreatedDevice(Device device, Set<ProductEdition> editions) {
        // Only editions whose service supports the device platform get a record; null status means
        // new records start INSTALLING and existing ones keep their status but take the edition.
        editions.stream()
                .filter(it -> it.getEndpointService().isPlatformSupported(device.getPlatform()))
                .forEach(it -> applyDeviceServiceStatusAndEdition(device.getCompanyId(), device.getId(), it.getEndpointService(), null, it));
    }


    @Override
    public void suspendDeviceService(DeviceServiceRecord deviceServiceRecord, boolean clearEdition) {

        // Lets an already SUSPENDED record that still has an edition through when the caller asks
        // to clear it.
        boolean shouldEditionBeCleared = deviceServiceRecord.getStatus() == SUSPENDED && deviceServiceRecord.getEdition() != null && clearEdition;
        // Example: a SUSPENDED record with edition E and clearEdition true proceeds and loses E;
        // with clearEdition false it proceeds only if SUSPENDED reports itself suspendable.
        if (!deviceServiceRecord.getStatus().isSuspendable() && !shouldEditionBeCleared) {
            LOGGER.debug("Ignoring unsupported status for SUSPEND in device service record: [{}].", deviceServiceRecord);
            return;
        }

        // Captured before the overwrite so the event can report what the record was suspended
        // from.
        ServiceStatus previousStatus = deviceServiceRecord.getStatus();

        deviceServiceRecord.setStatus(SUSPENDED);
        deviceServiceRecord.setEdition(clearEdition ? null : deviceServiceRecord.getEdition());
        // Written directly rather than through applyDeviceServiceStatusAndEdition, so there is no
        // change check or normalization, the valid flag is untouched, and the event is always
        // published.
        deviceServiceDao.update(deviceServiceRecord);
        disableServiceInExternalComponents(deviceServiceRecord);
        eventBus.publish(new DeviceServiceSuspendedEvent(deviceServiceRecord.getCompanyId(),
                deviceServiceRecord.getDeviceId(), deviceServiceRecord.getType(), previousStatus, deviceServiceRecord.getEdition()));
    }

    /**
     * Disables at the installation service first, then at the gateway only when the company has an
     * account key for the service.
     */
    private void disableServiceInExternalComponents(DeviceServiceRecord deviceServiceRecord) {
        serviceInstallationService.disableService(deviceServiceRecord.getDeviceId(),
                deviceServiceRecord.getType());
        companyServicesService.getAccountKey(deviceServiceRecord.getCompanyId(), deviceServiceRecord.getType())
                .ifPresent(it -> gatewayRegistry.getGateway(deviceServiceRecord.getType())
                        .disable(it, deviceServiceRecord.getDeviceId()));
    }

    @Override
    public void disableDeviceService(ByteString deviceId, EndpointService service) {
        Optional<DeviceServiceRecord> maybeService = getServiceRecord(deviceId, service);
        // Always clears the edition; nothing happens when no record exists.
        maybeService.ifPresent(it -> suspendDeviceService(it, true));
    }

    @Override
    public void updateAvServiceToNewDeviceId(ByteString oldDeviceId, ByteString newDeviceId) {

        // Both lookups run before any change, so the new-id result reflects the state before a
        // possible rename.
        final Optional<DeviceServiceRecord> maybeOldDeviceIdServiceRecord = getServiceRecord(oldDeviceId, AV);

        final Optional<DeviceServiceRecord> maybeNewDeviceIdServiceRecord = getServiceRecord(newDeviceId, AV);

        maybeOldDeviceIdServiceRecord.ifPresent(oldDeviceServiceRecord -> {
            if (maybeNewDeviceIdServiceRecord.isPresent()) {
                // When both ids have an AV record, the new one wins and the old one is deleted.
                deviceServiceDao.delete(oldDeviceServiceRecord);
            } else {
                // Otherwise the old record is moved to the new id.
                oldDeviceServiceRecord.setDeviceId(newDeviceId);
                Optional.of(deviceServiceDao.update(oldDeviceServiceRecord));
            }
        });

        // orElse evaluates its argument eagerly, so the second lookup runs every time; it is what
        // finds a record just moved to the new id.
        DeviceServiceRecord newDeviceServiceRecord = maybeNewDeviceIdServiceRecord.orElse(getServiceRecord(newDeviceId, AV).orElse(null));
        if (newDeviceServiceRecord != null) {
            // Only an INSTALLING record is advanced, treated as enabled, so it becomes ACTIVATED
            // or, without an edition, SUSPENDED and disabled externally.
            if (newDeviceServiceRecord.getStatus() == INSTALLING) {
                serviceInstalledOnDevice(newDeviceServiceRecord.getCompanyId(), newDeviceId, AV, true);
            } else {
                LOGGER.info("[station-device] No need to mark service as installed, the current service status is [{}], oldDeviceId [{}], newDeviceId [{}]",
                            newDeviceServiceRecord.getStatus(), oldDeviceId, newDeviceId);
            }
        } else {
            LOGGER.warn(
                    "[station-device] Station reported change of device id from [{}] to [{}] but we dont have device service record for av for that device.",
                    oldDeviceId,
                    newDeviceId);
        }
    }

    @Override
    public void updatedDeviceServiceHealth(ByteString deviceId, EndpointService service, RiskCheckSeverity riskCheckSeverity) {
        // Missing records are ignored; health changes cause no event, only a write.
        Optional<DeviceServiceRecord> deviceServiceRecord = getServiceRecord(deviceId, service);
        if (!deviceServiceRecord.isPresent()) {
            return;
        }
        DeviceServiceRecord deviceService = deviceServiceRecord.get();
        DeviceServiceHealth newHealth = riskCheckSeverityToDeviceHealth(riskCheckSeverity);
        // Skips the write when the mapped health equals the stored one.
        if (newHealth != deviceService.getHealth()) {
            deviceService.setHealth(newHealth);
            deviceServiceDao.update(deviceService);
        }
    }

    @Override
    public Collection<DeviceServiceRecord> getByCompanyAndService(ByteString companyId, EndpointService service) {
        return deviceServiceDao.getByCompanyAndService(companyId, service);
    }

    @Override
    public Collection<DeviceServiceRecord> getByCompanyAndEdition(ByteString companyId, ProductEdition edition) {
        // Filters in memory by equals on the edition, so records with no edition never match.
        return deviceServiceDao.getByCompanyAndService(companyId, edition.getEndpointService()).stream()
                .filter(it -> Objects.equals(it.getEdition(), edition))
                .collect(Collectors.toList());
    }

    @Override
    public Collection<DeviceServiceRecord> getByCompanyAndServiceAndStatus(ByteString companyId, EndpointService service, ServiceStatus status) {
        // Status is filtered in memory over all of the company's records for the service.
        return getByCompanyAndService(companyId, service).stream()
                .filter(it -> it.getStatus() == status)
                .collect(Collectors.toList());
    }

    /**
     * INFO maps to SAFE, WARNING to WARNING, and every other severity to SEVERE; a null severity
     * throws NullPointerException in the switch.
     */
    private DeviceServiceHealth riskCheckSeverityToDeviceHealth(RiskCheckSeverity worstSeverity) {
        switch (worstSeverity) {
            case INFO:
                return SAFE;
            case WARNING:
                return DeviceServiceHealth.WARNING;
            default:
                return DeviceServiceHealth.SEVERE;
        }
    }

}
