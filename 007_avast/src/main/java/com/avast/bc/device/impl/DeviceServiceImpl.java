/*
 * Keeps the console's device records in step with agent, AV, patch and VPN lifecycle events, and
 * serves device queries and admin actions such as relabelling, deletion and health updates. The
 * constructor subscribes the instance to the event bus, so each @Subscribe handler runs when its
 * event is published, and @AllowConcurrentEvents lets those handlers run concurrently. Agent
 * install events go through manageDevices into an update, a migration or a fresh creation; the
 * latter two meet in createDeviceInternal, which persists the record, creates service records and
 * applies the device policy. Uninstall and delete paths mark devices invalid and UNINSTALLED and
 * publish DevicesRemovedEvent. Record updates on these lifecycle paths go through the private
 * updateDevice(Device), which skips devices flagged with an unsupported OS.
 */
package com.avast.bc.device.impl;

import com.avast.avm.event.AvDeviceChanged;
import com.avast.avm.event.AvMigratedEvent;
import com.avast.avm.event.AvRegistered;
import com.avast.avm.event.AvRemoved;
import com.avast.bc.company.exception.CompanyClosedException;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.DeviceViewConstrainedResult;
import com.avast.bc.device.InstallerConfigurationProvider;
import com.avast.bc.device.MissingAgentService;
import com.avast.bc.device.PatchDeviceViewConstrainedResult;
import com.avast.bc.device.connector.ServiceInstallationService;
import com.avast.bc.device.event.DeviceCreatedEvent;
import com.avast.bc.device.event.DeviceLastSeenUpdatedEvent;
import com.avast.bc.device.event.DeviceReinstalledEvent;
import com.avast.bc.device.event.DevicesRemovedEvent;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceDetail;
import com.avast.bc.device.model.DeviceDetailConverter;
import com.avast.bc.device.model.DeviceDetailView;
import com.avast.bc.device.model.DeviceHealth;
import com.avast.bc.device.model.DeviceHealthReport;
import com.avast.bc.device.model.DeviceLabelGenerator;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.device.model.DeviceView;
import com.avast.bc.device.model.InstallerConfiguration;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.device.policy.DevicePolicyApplicator;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.group.GroupService;
import com.avast.bc.group.model.Group;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.riskcheck.model.RiskCheckSeverity;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.bc.station.event.AvRestartRequiredEvent;
import com.avast.bc.station.model.OS;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.patch.api.PatchInstanceRegistered;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.web.query.condition.Condition;
import com.avast.bc.common.model.web.query.condition.ConditionGroup;
import com.avast.bc.common.model.web.query.condition.Operand;
import com.avast.business.vpn.api.VpnRegisteredEvent;
import com.avast.dm.event.AgentInstalledEvent;
import com.avast.dm.event.AgentInstallingEvent;
import com.avast.dm.event.AgentReinstalledEvent;
import com.avast.dm.event.AgentUninstalled;
import com.avast.dm.event.AgentUpdatedEvent;
import com.avast.dm.model.AgentSnapshot;
import com.avast.dm.model.EndpointService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.owasp.html.HtmlPolicyBuilder;
import org.owasp.html.PolicyFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Injectable device service that both implements the DeviceService API and reacts to bus events;
 * all persistence goes through DeviceDao, and service-level records are delegated to
 * DeviceServicesService.
 */
@Named
public class DeviceServiceImpl implements DeviceService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceServiceImpl.class);
    /**
     * The builder allows no elements, so sanitizing with this policy strips every HTML tag from a
     * label and keeps only its text, HTML-encoded.
     */
    private final PolicyFactory policy = new HtmlPolicyBuilder().toFactory();
    /**
     * Field name of query operands that filterProductCodesFromConstrainedQuery pulls out of a
     * constrained query and hands to the DAO as a separate list.
     */
    private final static String FIELD_PRODUCT_CODES = "productCodes";

    private final DeviceDao deviceDao;
    private final GroupService groupService;
    private final DeviceServicesService deviceServicesService;
    private final ServiceInstallationService serviceInstallationService;
    private final InstallerConfigurationProvider installerConfigurationProvider;
    private final EventBus eventBus;
    private final DeviceLabelGenerator deviceLabelGenerator;
    private final DevicePolicyApplicator devicePolicyApplicator;
    private final MissingAgentService missingAgentService;
    /**
     * Source of every lastSeen timestamp written here, both at creation and in deviceWasSeen.
     */
    private final Clock clock;
    private final DevicePolicyService devicePolicyService;
    private final DeviceMigrationEditionSynchronizer deviceMigrationEditionSynchronizer;

    @Inject
    public DeviceServiceImpl(final DeviceDao deviceDao,
                             final GroupService groupService,
                             final DeviceServicesService deviceServicesService,
                             final ServiceInstallationService serviceInstallationService,
                             final InstallerConfigurationProvider installerConfigurationProvider,
                             final EventBus eventBus,
                             final DeviceLabelGenerator deviceLabelGenerator,
                             final DevicePolicyApplicator devicePolicyApplicator,
                             final MissingAgentService missingAgentService,
                             final Clock clock,
                             final DevicePolicyService devicePolicyService,
                             final DeviceMigrationEditionSynchronizer deviceMigrationEditionSynchronizer) {
        this.deviceDao = deviceDao;
        this.groupService = groupService;
        this.deviceServicesService = deviceServicesService;
        this.serviceInstallationService = serviceInstallationService;
        this.eventBus = eventBus;
        this.installerConfigurationProvider = installerConfigurationProvider;
        this.deviceLabelGenerator = deviceLabelGenerator;
        this.devicePolicyApplicator = devicePolicyApplicator;
        this.missingAgentService = missingAgentService;
        this.clock = clock;
        this.devicePolicyService = devicePolicyService;
        this.deviceMigrationEditionSynchronizer = deviceMigrationEditionSynchronizer;

        // Registering in the constructor means the handlers below can be called as soon as this
        // object is built, before any other setup of the caller.
        this.eventBus.subscribe(this);
    }

    // AGENT EVENTS

    @Subscribe @AllowConcurrentEvents
    public void manageDevicesWhenAgentInstalling(final AgentInstallingEvent event) {
        LOGGER.info("Agent event received: [{}]", event);
        final AgentSnapshot agentSnapshot = event.getAgentSnapshot();
        final String installationToken = event.getInstallationToken();
        manageDevices(agentSnapshot, installationToken, DeviceStatus.INSTALLING);
    }

    @Subscribe @AllowConcurrentEvents
    public void manageDevicesWhenAgentInstalled(final AgentInstalledEvent event) {
        LOGGER.info("Agent event received: [{}]", event);
        final AgentSnapshot agentSnapshot = event.getAgentSnapshot();
        final String installationToken = event.getInstallationToken();
        manageDevices(agentSnapshot, installationToken, DeviceStatus.ACTIVE);
    }

    /**
     * Chooses one of three outcomes. If a device with the agent's id already exists, it is updated
     * and marked as having an agent. Otherwise, if a migration candidate matches, a new device
     * inherits that candidate's group, policy and editions. Otherwise a fresh device is built from
     * the installer configuration. The migration lookup is only attempted when no persisted device
     * exists.
     */
    private void manageDevices(AgentSnapshot agentSnapshot, String installationToken, final DeviceStatus status) {
        final Device migratingDevice;
        final Device persistedDevice = getDevice(agentSnapshot);

        if (persistedDevice == null) {
            migratingDevice = getMigratingDevice(agentSnapshot, installationToken);
        } else {
            migratingDevice = null;
        }

        if (persistedDevice != null) {
            final Device updatedDevice = updateDevice(persistedDevice, agentSnapshot, status, true);
            LOGGER.info("Device updated [{}]", updatedDevice);
        } else if (migratingDevice != null) {
            final Device newDevice = createMigratedDevice(agentSnapshot, installationToken, status, migratingDevice);
            // Runs after createMigratedDevice, because that method reads the migrating device's
            // service records to find its editions, and deleteDevice deletes those service
            // records.
            deleteDevice(migratingDevice.getCompanyId(), List.of(migratingDevice));
            LOGGER.info("New device created [{}] with info from migration device [{}]", newDevice, migratingDevice);
        } else {
            final Device newDevice = createDevice(agentSnapshot, installationToken, status, true);
            LOGGER.info("New device created [{}]", newDevice);
        }
    }

    @Subscribe @AllowConcurrentEvents
    public void updateDeviceWhenAgentReinstalled(final AgentReinstalledEvent event) {
        LOGGER.info("Agent event received: [{}]", event);
        final AgentSnapshot agentSnapshot = event.getAgentSnapshot();

        final Device device = getDevice(agentSnapshot);
        if (device != null) {
            eventBus.publish(new DeviceReinstalledEvent(device.getCompanyId(), device.getId()));
        } else {
            LOGGER.info("Unable to update device on event: [{}]", event);
        }
    }

    /**
     * A null snapshot yields null, which manageDevices treats as "no persisted device".
     */
    private Device getDevice(final AgentSnapshot agentSnapshot) {
        if (agentSnapshot != null) {
            return deviceDao.get(agentSnapshot.getId());
        } else {
            return null;
        }
    }

    /**
     * Looks for a device that is waiting for migration, matched by company and device name. The
     * company comes from the installer configuration found by the installation token. The method
     * returns null when the feature toggle is off, the token is null, no configuration matches the
     * token, or the agent reports no name or an empty one.
     */
    private Device getMigratingDevice(final AgentSnapshot agentSnapshot, final String installationToken) {
        if (!BusinessConsoleFeature.MIGRATING_DEVICES_FROM_RA.isActive()) {
            return null;
        }

        if (installationToken == null) {
            return null;
        }

        final InstallerConfiguration installerConfiguration = installerConfigurationProvider.getSettingsByToken(installationToken);
        if (installerConfiguration == null) {
            return null;
        }
        final ByteString companyId = installerConfiguration.getCompanyId();

        if (agentSnapshot.getName().isPresent()) {
            final String name = agentSnapshot.getName().get();

            if (name.isEmpty()) {
                return null;
            }

            return deviceDao.getMigratingDevice(companyId, name);
        } else {
            return null;
        }
    }

    /**
     * Builds a brand-new device from the installer configuration tied to the token. The group
     * falls back to the company's default group when the configuration has none, and
     * getDefaultGroupId throws if that is missing too. The policy id may be null, in which case
     * findInitialDevicePolicy decides. hasAgent is false only when called from the AV-registered
     * path.
     */
    private Device createDevice(final AgentSnapshot agentSnapshot, final String installationToken,
                                DeviceStatus deviceStatus, boolean hasAgent) {
        final ByteString deviceId = agentSnapshot != null ? agentSnapshot.getId() : null;

        final InstallerConfiguration installerConfiguration = installerConfigurationProvider.getSettingsByToken(installationToken);

        final ByteString companyId = installerConfiguration.getCompanyId();
        // orElseGet keeps the default-group lookup, and its possible exception, for configurations
        // without a group.
        final ByteString groupId = installerConfiguration.getGroupId().orElseGet(() -> getDefaultGroupId(companyId));
        final ByteString devicePolicyId = installerConfiguration.getSettingId().orElse(null);
        final Set<ProductEdition> editions = installerConfiguration.getEditions();
        return createDeviceInternal(deviceId, deviceStatus, companyId, groupId, devicePolicyId,  agentSnapshot, editions, hasAgent);
    }

    /**
     * Like createDevice, but the group, policy and editions come from the device being migrated
     * rather than from the installer configuration; only the company is taken from the
     * configuration.
     */
    public Device createMigratedDevice(final AgentSnapshot agentSnapshot, final String installationToken,
                                DeviceStatus deviceStatus, final Device migratingDevice) {
        final ByteString deviceId = agentSnapshot != null ? agentSnapshot.getId() : null;

        final InstallerConfiguration installerConfiguration = installerConfigurationProvider.getSettingsByToken(installationToken);

        final ByteString companyId = installerConfiguration.getCompanyId();
        final ByteString groupId = migratingDevice.getGroupId();
        final ByteString devicePolicyId = migratingDevice.getDevicePolicyId();
        // Editions are those of the migrating device's service records, with null editions dropped
        // and duplicates merged by the set; for example, records with editions {A, A, null} give
        // {A}.
        final Set<ProductEdition> editions = deviceServicesService.getServiceRecords(migratingDevice.getId()).stream()
                .filter(it -> Objects.nonNull(it.getEdition()))
                .map(DeviceServiceRecord::getEdition)
                .collect(Collectors.toSet());

        final Device createdDevice = createDeviceInternal(deviceId, deviceStatus, companyId, groupId, devicePolicyId, agentSnapshot, editions, true);
        // When the inherited editions differ from what the installer would have chosen, the
        // synchronizer is asked to set the inherited editions on the new device's services.
        if (!editions.equals(installerConfiguration.getEditions())) {
            deviceMigrationEditionSynchronizer.setCorrectEditionForServices(companyId, deviceId, editions);
        }

        return createdDevice;
    }

    @Override
    public Device createImportedDevice(final ByteString companyId, final ByteString groupId, final OS nsOs,
                                       final String deviceLabel) {
        // Falls back to WIN_NOSUPPORT unless the imported OS name is a defined DeviceOs id.
        DeviceOs deviceOs = DeviceOs.WIN_NOSUPPORT;
        if (DeviceOs.isDefined(nsOs.getName())) {
            deviceOs = DeviceOs.fromId(nsOs.getName());
        }
        final Device device = new Device();
        device.setCompanyId(companyId);
        device.setStatus(DeviceStatus.MIGRATION_IMPORTED);
        device.setAgent(false);
        device.setName(deviceLabel);
        device.setLabel(deviceLabel);
        device.setGroupId(groupId);
        // No setting id is passed, so the initial policy is resolved from the group alone.
        device.setDevicePolicyId(devicePolicyApplicator.findInitialDevicePolicy(groupId, null));
        device.setHealth(DeviceHealth.SAFE);
        if (deviceOs != null) {
            device.setOs(deviceOs);
            device.setPlatform(deviceOs.getPlatform());
        }
        device.setLastSeen(0L);
        final Device createdDevice = deviceDao.create(device);
        LOGGER.info("Device [{}] was created; [{}]", createdDevice.getId(), createdDevice);

        eventBus.publish(new DeviceCreatedEvent(companyId, createdDevice.getId()));

        return devicePolicyApplicator.applyPolicyOnDevice(createdDevice.getId(), null, true);
    }

    /**
     * Applies the snapshot to a copy of the stored device, sets the new status and, when asked,
     * the agent flag, then persists. deviceWasSeen runs after the update because it re-reads the
     * device from the DAO before writing lastSeen.
     */
    private Device updateDevice(final Device existingDevice, final AgentSnapshot agentSnapshot,
                                DeviceStatus deviceStatus, boolean agentWasUpdated) {
        Device deviceToBeUpdated = applyAgentSnapshotOnDevice(existingDevice, agentSnapshot);
        deviceToBeUpdated.setStatus(deviceStatus);
        if (agentWasUpdated) {
            deviceToBeUpdated.setAgent(true);
        }

        Device device = updateDevice(deviceToBeUpdated);
        deviceWasSeen(deviceToBeUpdated.getId());
        return device;
    }

    /**
     * Shared creation step for agent-driven and migrated devices. The device id is the agent's id,
     * and the record starts valid, SAFE and seen now, with snapshot fields applied on top. If a
     * record with that id is found by the two-argument lookup, it is updated instead of created,
     * and no DeviceCreatedEvent or service records are produced. The policy is applied in both
     * cases. Returns null when the company is closed, so callers must handle null.
     */
    private Device createDeviceInternal(final ByteString deviceId, DeviceStatus deviceStatus, final ByteString companyId, final ByteString groupId,
                                  final ByteString settingId, final AgentSnapshot agentSnapshot, final Set<ProductEdition> editions, final boolean hasAgent) {
        try {
            Device device = new Device();
            device.setId(deviceId);
            device.setCompanyId(companyId);
            device.setStatus(deviceStatus);
            device.setGroupId(groupId);
            device.setAgent(hasAgent);
            device.setHealth(DeviceHealth.SAFE);
            device.setLastSeen(clock.millis());
            device.setValid(true);
            device = applyAgentSnapshotOnDevice(device, agentSnapshot);

            final Device existingDevice = deviceDao.get(deviceId, true);
            final Device updatedDevice;
            if (existingDevice == null) {
                // The initial policy is picked only for new records, from the group and the
                // optional setting id.
                device.setDevicePolicyId(devicePolicyApplicator.findInitialDevicePolicy(groupId, settingId));
                updatedDevice = deviceDao.create(device, false);
                // Service records are created with the given editions before the creation event is
                // published, so listeners can see them.
                deviceServicesService.createDeviceServicesForNewlyCreatedDevice(updatedDevice, editions);
                LOGGER.info("Device [{}] was created; [{}]", deviceId, updatedDevice);

                eventBus.publish(new DeviceCreatedEvent(companyId, deviceId));
            } else {
                updatedDevice = updateDevice(device);
                LOGGER.info("Device [{}] was not created but updated; [{}]", deviceId, updatedDevice);
            }
            devicePolicyApplicator.applyPolicyOnDevice(updatedDevice.getId(), settingId, true);
            return updatedDevice;
        } catch (CompanyClosedException e) {
            LOGGER.info("Device [{}] with id [{}] cannot be registered due to closed company.", agentSnapshot.getName(), deviceId);
            return null;
        }
    }

    /**
     * Throws COMPANY_DEFAULT_GROUP_NOT_FOUND with the company id in the message when the company
     * has no default group.
     */
    private ByteString getDefaultGroupId(final ByteString companyId) {
        final Group defaultGroup = groupService.getDefault(companyId);
        if (defaultGroup == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodes.COMPANY_DEFAULT_GROUP_NOT_FOUND,
                    String.format("Cannot find default group for company [%s].", IdUtil.idAsString(companyId)));
        }
        return defaultGroup.getId();
    }

    // PATCH event

    @Subscribe @AllowConcurrentEvents
    public void patchServiceInstalled(final PatchInstanceRegistered event) {
        ByteString deviceId = IdUtil.idAsByteString(event.getDeviceId().toString());

        deviceServicesService.serviceRegisteredInManagementService(deviceId, EndpointService.PATCH);
        devicePolicyService.reassignDevicePolicyOnService(deviceId, EndpointService.PATCH);
    }

    // VPN event

    @Subscribe @AllowConcurrentEvents
    public void vpnServiceInstalled(final VpnRegisteredEvent event) {
        ByteString deviceId = IdUtil.idAsByteString(event.getDeviceId());

        deviceServicesService.serviceRegisteredInManagementService(deviceId, EndpointService.VPN);
        devicePolicyService.reassignDevicePolicyOnService(deviceId, EndpointService.VPN);
    }

    // AV event

    @Subscribe @AllowConcurrentEvents
    public void avServiceInstalled(final AvRegistered event) {
        ByteString deviceId = IdUtil.idAsByteString(event.getDeviceId());

        final Device device = deviceDao.get(deviceId);
        if (device == null) {
            LOGGER.warn("[station-device] AV installed [{}], creating new device record.", event);
            AgentSnapshot agentSnapshot = AgentSnapshot.newBuilder()
                    .withId(deviceId)
                    .withName(event.getName())
                    .withPlatform(event.getDevicePlatform())
                    .withOs(event.getDeviceOs())
                    .build();

            final String installationToken = event.getInstallationToken();
            // hasAgent is false, which later decides in avServiceUninstalled and avDeviceChanged
            // whether the whole device may be removed.
            final Device createdDevice = createDevice(agentSnapshot, installationToken, DeviceStatus.ACTIVE, false);
            // The device was created only from AV data, so when the toggle is on it is recorded as
            // missing an agent, keyed by company, device, hardware id and AV id.
            if (BusinessConsoleFeature.REGISTER_MISSING_AGENT.isActive() && createdDevice != null) { // device can be possibly null in case of closed company
                String hwUniqueId = event.getHwUniqueId();
                ByteString companyId = createdDevice.getCompanyId();
                ByteString avId = event.getAvId();
                missingAgentService.insertMissingAgent(companyId, deviceId, hwUniqueId, avId);
            }
        }

        deviceServicesService.serviceRegisteredInManagementService(deviceId, EndpointService.AV);
        devicePolicyService.reassignDevicePolicyOnService(deviceId, EndpointService.AV);
    }

    @Subscribe @AllowConcurrentEvents
    public void avServiceUninstalled(final AvRemoved event) {
        LOGGER.debug("Station uninstalled event [{}], setting valid=false.", event);
        ByteString deviceId = IdUtil.idAsByteString(event.getDeviceId());

        final Device device = deviceDao.get(deviceId, true);
        if (device == null) {
            LOGGER.debug("Device [{}] cannot be found.", IdUtil.idAsString(deviceId));
            return;
        }

        if (device.hasAgent()) {
            deviceServicesService.serviceUninstalledFromDevice(deviceId, EndpointService.AV);
        } else {
            deviceServicesService.servicesUninstalledFromDevice(deviceId);
            deviceUninstalled(device);
        }
    }

    @Subscribe @AllowConcurrentEvents
    public void agentUninstalled(final AgentUninstalled event) {
        LOGGER.debug("Agent uninstalled event [{}], setting valid=false.", event);
        ByteString deviceId = event.getDeviceId();

        final Device device = deviceDao.get(deviceId, true);
        if (device == null) {
            LOGGER.debug("Device [{}] cannot be found.", IdUtil.idAsString(deviceId));
            return;
        }

        deviceServicesService.uninstallServicesFromDevice(deviceId);
        deviceUninstalled(device);
    }

    /**
     * Idempotent: when the device is already invalid and UNINSTALLED, nothing is written or
     * published. Otherwise it is invalidated and a DevicesRemovedEvent is published for it, even
     * when updateDevice skipped the write because the OS is unsupported.
     */
    private void deviceUninstalled(Device device) {
        if (device.isValid() || device.getStatus() != DeviceStatus.UNINSTALLED) {
            LOGGER.info("Device [{}] is going to be uninstalled.", IdUtil.idAsString(device.getId()));
            device.setStatus(DeviceStatus.UNINSTALLED);
            device.setValid(false);
            updateDevice(device);
            eventBus.publish(new DevicesRemovedEvent(device.getCompanyId(), device));
        } else {
            LOGGER.debug("Device [{}] is already uninstalled.", IdUtil.idAsString(device.getId()));
        }
    }

    @Subscribe @AllowConcurrentEvents
    public void deleteImportedDevice(final AvMigratedEvent event) {
        deviceDao.delete(event.getImportedDeviceId());
    }

    @Override
    public int setRestartRequiredFlag(final ByteString deviceId, final Boolean restartRequired) {
        return deviceDao.updateRestartRequiredFlag(deviceId, restartRequired);
    }

    @Subscribe @AllowConcurrentEvents
    public void saveRestartRequiredFlagFromAv(final AvRestartRequiredEvent event) {
        final ByteString deviceId = event.getDeviceId();
        setRestartRequiredFlag(deviceId, event.getActive());
    }

    @Subscribe @AllowConcurrentEvents
    public void avDeviceChanged(final AvDeviceChanged avDeviceChanged) {
        final ByteString oldDeviceId = IdUtil.idAsByteString(avDeviceChanged.getOldDeviceId());
        final ByteString newDeviceId = IdUtil.idAsByteString(avDeviceChanged.getNewDeviceId());

        final Device newDevice = deviceDao.get(newDeviceId);
        if (newDevice != null) {
            deviceServicesService.updateAvServiceToNewDeviceId(oldDeviceId, newDeviceId);
        } else {
            LOGGER.warn("[station-device] Avm reported switching to device id that the conosle doesn't know about. Something is wrong. oldDeviceId [{}], newDeviceId[{}]",
                    avDeviceChanged.getOldDeviceId(), avDeviceChanged.getNewDeviceId());
        }

        devicePolicyService.reassignDevicePolicyOnService(newDeviceId, EndpointService.AV);

        // delete old device if it has no agent
        final Device oldDevice = deviceDao.get(oldDeviceId);
        if (oldDevice != null) {
            if (!oldDevice.getAgent()) {
                LOGGER.warn("[station-device] once this warning disappears from production, the code to remove device created by station could be removed. "
                                + "Device to be removed [{}], due to replacement by device [{}].",
                        avDeviceChanged.getOldDeviceId(), avDeviceChanged.getNewDeviceId());
                // The record is deleted outright through the DAO, without marking it uninstalled
                // or publishing DevicesRemovedEvent.
                deviceDao.delete(oldDevice);
            } else {
                LOGGER.warn("[station-device] Duplicated device might remain, av reported device id change from [{}] to [{}] but old device has agent flag set to true.",
                        avDeviceChanged.getOldDeviceId(), avDeviceChanged.getNewDeviceId());
            }
        }
    }

    // DEVICES

    @Override
    public Optional<Device> getById(final ByteString deviceId) {
        // Wraps the nullable DAO result, so callers such as migrateDevices and updateDeviceHealth
        // can skip unknown ids.
        return Optional.ofNullable(deviceDao.get(deviceId));
    }

    @Override
    public List<Device> getByIds(final Collection<ByteString> deviceIds) {
        return deviceDao.getByIds(deviceIds);
    }

    @Override
    public List<Device> getByCompanyId(final ByteString companyId) {
        return deviceDao.getByCompany(companyId);
    }

    @Override
    public List<Device> getByCompanyIdAndOsList(final ByteString companyId, final List<DeviceOs> deprecatedOsList) {
        return deviceDao.getByCompanyAndOsList(companyId, deprecatedOsList);
    }

    @Override
    public void delete(final ByteString companyId, final ByteString deviceId) {
        delete(companyId, Collections.singletonList(deviceId));
    }

    @Override
    public void delete(final ByteString companyId, final Collection<ByteString> deviceIds) {
        final List<Device> devices = deviceDao.getByIds(deviceIds);

        delete(devices, companyId);
    }

    /**
     * Splits devices by status. Imported, migration-pending and uninstall-pending devices are
     * deleted at once, while ACTIVE and INSTALLING devices are sent an uninstall and moved to
     * UNINSTALL_PENDING; other statuses, such as UNINSTALLED, are left alone. For example,
     * deleting an ACTIVE device once makes it UNINSTALL_PENDING, and deleting it again removes it.
     */
    public void delete(final Collection<Device> devices, final ByteString companyId) {
        if (devices.isEmpty()) {
            return;
        }

        final List<Device> devicesToDelete = devices.stream()
                .filter(this::isDeviceInStateToDelete)
                .collect(Collectors.toList());

        final List<Device> devicesToUninstall = devices.stream()
                .filter(this::isDeviceInStateToUninstall)
                .collect(Collectors.toList());

        deleteDevice(companyId, devicesToDelete);
        uninstall(companyId, devicesToUninstall);
    }

    /**
     * All service records of the batch are uninstalled in one call first; then each agent is asked
     * to uninstall, and the device waits in UNINSTALL_PENDING.
     */
    private void uninstall(final ByteString companyId, final Collection<Device> devices) {
        if (devices.isEmpty()) {
            return;
        }

        deviceServicesService.uninstallAllDeviceServices(companyId,
                devices.stream().map(ByteStringPersistable::getId).collect(Collectors.toSet()));

        devices.forEach(device -> {
            serviceInstallationService.uninstallAgent(device.getId());

            device.setStatus(DeviceStatus.UNINSTALL_PENDING);
            updateDevice(device);
        });
    }

    /**
     * Statuses in which a device record can be removed without first uninstalling an agent.
     */
    private boolean isDeviceInStateToDelete(final Device device) {
        return device.getStatus() == DeviceStatus.MIGRATION_IMPORTED ||
                device.getStatus() == DeviceStatus.MIGRATION_PENDING ||
                device.getStatus() == DeviceStatus.UNINSTALL_PENDING;
    }

    private boolean isDeviceInStateToUninstall(final Device device) {
        return device.getStatus() == DeviceStatus.ACTIVE || device.getStatus() == DeviceStatus.INSTALLING;
    }

    @Override
    public void uninstallAllDevices(final ByteString companyId) {
        final List<Device> devices = deviceDao.getByCompany(companyId);

        delete(devices, companyId);
    }

    /**
     * Deletes all service records of the batch, then marks each device invalid and UNINSTALLED,
     * persists it and deletes its agent. One DevicesRemovedEvent listing the whole batch is
     * published, and none when the batch is empty.
     */
    private void deleteDevice(final ByteString companyId, final List<Device> devices) {
        final List<Device> removedDevices = new ArrayList<>();

        deviceServicesService.deleteAllDeviceServices(companyId,
                devices.stream().map(ByteStringPersistable::getId).collect(Collectors.toSet()));

        devices.forEach(device -> {
            device.setValid(false);
            device.setStatus(DeviceStatus.UNINSTALLED);

            removedDevices.add(device);
            updateDevice(device);

            serviceInstallationService.deleteAgent(device.getId());
        });

        if (!removedDevices.isEmpty()) {
            eventBus.publish(new DevicesRemovedEvent(companyId, removedDevices));
        }
    }

    @Override
    public int getCountByCompanyAndConstraint(final ByteString companyId, final ConstrainedQuery query) {
        return deviceDao.getCountByCompanyAndConstraint(companyId, query);
    }

    @Override
    public int getCountByCompanyAndStatus(ByteString companyId, DeviceStatus status) {
        return deviceDao.getCountByCompanyAndStatus(companyId, status);
    }

    @Override
    public DeviceViewConstrainedResult getViewByCompanyAndConstraint(final ByteString companyId,
                                                                     final ConstrainedQuery query,
                                                                     final Boolean withAnyRiskCheck,
                                                                     final Boolean withAnyMutedRiskCheck,
                                                                     final RiskCheckType riskCheckType) {
        final List<String> productCodeList = filterProductCodesFromConstrainedQuery(query);
        final ConstrainedQueryResult<DeviceView> results =
                deviceDao.getViewByCompanyAndConstraint(companyId, query, withAnyRiskCheck, withAnyMutedRiskCheck, riskCheckType, productCodeList);
        final int alive = deviceDao.getCountAliveByCompany(companyId);
        final int unsupported = deviceDao.getUnsupportedByCompany(companyId);
        return DeviceViewConstrainedResult.fromConstrainedQueryResult(results, alive, unsupported);
    }

    // Removes product code operands from the query and returns their values
    private List<String> filterProductCodesFromConstrainedQuery(final ConstrainedQuery query) {
        final List<String> productCodeList = new ArrayList<>();
        if (query.getCondition() != null) {
            final ConditionGroup operator = (ConditionGroup) query.getCondition();
            // Removals go to copies while the original lists are iterated, which avoids
            // ConcurrentModificationException.
            final List<Condition> newConditions = new ArrayList<>(operator.getCondition());
            for (final Condition condition : operator.getCondition()) {
                if (condition instanceof ConditionGroup) {
                    final ConditionGroup operatorOr = (ConditionGroup) condition;
                    final List<Condition> newSubConditions = new ArrayList<>(operatorOr.getCondition());
                    for (final Condition subCondition : operatorOr.getCondition()) {
                        if (subCondition instanceof Operand) {
                            final Operand operand = (Operand) subCondition;
                            if (FIELD_PRODUCT_CODES.equals(operand.getField())) {
                                newSubConditions.remove(subCondition);
                                productCodeList.add(operand.getValue());
                            }
                        }
                    }
                    if (!newSubConditions.isEmpty()) {
                        operatorOr.setCondition(newSubConditions);
                    } else {
                        // A nested group emptied of all its operands is dropped entirely rather
                        // than left empty.
                        newConditions.remove(operatorOr);
                    }
                }
            }
            if (!newConditions.isEmpty()) {
                operator.setCondition(newConditions);
            } else {
                // If nothing but product-code filters was present, the query ends up with no
                // condition at all.
                query.setCondition(null);
            }

        }
        return productCodeList;
    }

    @Override
    public PatchDeviceViewConstrainedResult getViewByCompanyAndPatchConstraint(final ByteString companyId,
                                                                               final ConstrainedQuery query) {
        // Combines the DAO's patch view with the company's alive device count.
        return PatchDeviceViewConstrainedResult.fromConstrainedQueryResult(
                deviceDao.getViewByCompanyAndPatchConstraint(companyId, query),
                deviceDao.getCountAliveByCompany(companyId)
        );
    }

    @Override
    public Optional<DeviceDetail> updateDeviceLabel(final ByteString deviceId, final String label) {
        final String sanitizedLabel = policy.sanitize(label);
        final Device device = deviceDao.getCheckExists(deviceId);
        device.setLabel(sanitizedLabel);
        final Device updatedDevice = deviceDao.updateDeviceLabel(device);
        return Optional.of(DeviceDetailConverter.convert(updatedDevice));
    }

    @Override
    public DeviceDetailView getDetailViewByDeviceId(final ByteString id) {
        return deviceDao.selectDetailViewByDeviceId(id);
    }

    /**
     * Devices flagged with an unsupported OS are returned unchanged and not written; a null flag
     * counts as supported. For all other devices the DAO update is called with its second argument
     * set to true.
     */
    private Device updateDevice(final Device device) {
        if (Boolean.TRUE.equals(device.isOsUnsupported())) { // don't update unsupported devices
            return device;
        }

        return deviceDao.update(device, true);
    }

    @Subscribe @AllowConcurrentEvents
    public void updateDeviceWhenAgentUpdated(final AgentUpdatedEvent agentUpdatedEvent) {
        final AgentSnapshot agentSnapshot = agentUpdatedEvent.getAgentSnapshot();
        LOGGER.info("Agent was updated - Device id [{}] Agent snapshot [{}]", IdUtil.idAsString(agentSnapshot.getId()), agentSnapshot);
        final Device existingDevice = deviceDao.get(agentSnapshot.getId());
        if (existingDevice == null) {
            return;
        }
        final Device device = applyAgentSnapshotOnDevice(existingDevice, agentSnapshot);
        if (!device.equals(existingDevice)) {
            updateDevice(device);
        }
        deviceWasSeen(agentSnapshot.getId());
    }

    /**
     * Works on a copy, so the stored record stays untouched for the equality check in
     * updateDeviceWhenAgentUpdated. Absent snapshot fields keep the device's current values.
     */
    private Device applyAgentSnapshotOnDevice(final Device existingDevice, final AgentSnapshot agentSnapshot) {
        final Device device = existingDevice.copy();

        if (agentSnapshot.getName().isPresent()) {
            device.setName(agentSnapshot.getName().get());
        }

        if (agentSnapshot.getPlatform().isPresent()) {
            device.setPlatform(agentSnapshot.getPlatform().get());
        }

        if (agentSnapshot.getOs().isPresent()) {
            device.setOs(agentSnapshot.getOs().get());
        }

        if (agentSnapshot.getNetGroup().isPresent()) {
            device.setNetGroup(agentSnapshot.getNetGroup().get());
        }

        if (agentSnapshot.getWanIpAddress().isPresent()) {
            device.setWanIpAddress(agentSnapshot.getWanIpAddress().get());
        }

        if (agentSnapshot.getName().isPresent()) {
            // Runs after name, platform, OS, net group and WAN address are set, so the label
            // generator sees the old record and the updated copy side by side; it only runs when
            // the snapshot carries a name.
            device.setLabel(deviceLabelGenerator.generateDeviceLabel(existingDevice, device));
        }

        if (agentSnapshot.getOsDisplay().isPresent()) {
            device.setOsDisplay(agentSnapshot.getOsDisplay().get());
        }

        if (agentSnapshot.getOsBuild().isPresent()) {
            device.setOsBuild(agentSnapshot.getOsBuild().get());
        }

        if (agentSnapshot.getOsInternalVersion().isPresent()) {
            device.setOsInternalVersion(agentSnapshot.getOsInternalVersion().get());
        }

        return device;
    }

    @Override
    public List<ByteString> getDeviceIdsByGroupIds(final ByteString companyId, final Collection<ByteString> groupIds) {
        return this.deviceDao.getDeviceIdsByGroupIds(companyId, groupIds);
    }

    @Override
    public void migrateDevices(final List<ByteString> devices) {
        for (final ByteString deviceId : devices) {
            final Optional<Device> maybeDevice = getById(deviceId);

            if (maybeDevice.isPresent()) {
                final Device device = maybeDevice.get();

                device.setStatus(DeviceStatus.MIGRATION_PENDING);
                updateDevice(device);
            }
        }
    }

    @Override
    public List<Device> getByGroupIds(final ByteString companyId, final Collection<ByteString> groupIds) {
        return this.deviceDao.getByGroupIds(companyId, groupIds);
    }

    @Override
    public DeviceHealthReport getDeviceHealthReportByCompanyId(final ByteString companyId) {
        return deviceDao.getDeviceHealthReportByCompanyId(companyId);
    }

    @Override
    public void updateDeviceHealth(final ByteString deviceId, final RiskCheckSeverity worstSeverity) {
        final Optional<Device> deviceOptional = getById(deviceId);
        if (!deviceOptional.isPresent()) {
            return;
        }

        final Device device = deviceOptional.get();
        final DeviceHealth health = riskCheckSeverityToDeviceHealth(worstSeverity, device.getHealth());

        if (Boolean.TRUE.equals(device.isOsUnsupported())) {
            return;
        }

        if (!health.equals(device.getHealth())) {
            LOGGER.info("Device health is updating from {} to {} on device [{}]",
                    device.getHealth(), health, IdUtil.idAsString(device.getId()));
            device.setHealth(health);
            try {
                deviceDao.updateDeviceHealth(device);
            } catch (EntityNotFoundException e) {
                LOGGER.warn("Device [{}] was not found. Maybe device was deleted in meanwhile.", device.getId());
            }
        }
    }

    @Override
    public List<ByteString> getDeviceIdsWithExpiredLicenseWithoutRiskCheck(final ByteString companyId,
                                                                          final ServiceStatus serviceStatus,
                                                                          final RiskCheckType riskCheckType) {
        return deviceDao.getDeviceIdsWithExpiredLicenseWithoutRiskCheck(companyId, serviceStatus, riskCheckType);
    }

    @Override
    public List<ByteString> getDeviceIdsWithoutExpiredLicenseWithRiskCheck(final ByteString companyId,
                                                                          final ServiceStatus serviceStatus,
                                                                          final RiskCheckType riskCheckType) {
        return deviceDao.getDeviceIdsWithoutExpiredLicenseWithRiskCheck(companyId, serviceStatus, riskCheckType);
    }

    @Override
    public List<Device> getByDevicePolicy(final ByteString devicePolicyId) {
        return deviceDao.getByDevicePolicy(devicePolicyId);
    }

    @Override
    public void deviceWasSeen(final ByteString deviceId) {
        final Instant lastSeen = clock.instant();
        LOGGER.debug("Device was seen - Device id [{}] last seen [{}]", IdUtil.idAsString(deviceId), lastSeen);
        final Device device = deviceDao.get(deviceId);
        if (device == null) {
            return;
        }
        device.setLastSeen(lastSeen.toEpochMilli());
        deviceDao.updateLastSeen(device);

        eventBus.publish(new DeviceLastSeenUpdatedEvent(device.getCompanyId(), deviceId, lastSeen));
    }

    @Override
    public void markAsDeprecatedOs(final Device device) {
        device.setHealth(DeviceHealth.SEVERE);
        device.setOsUnsupported(true);
        this.deviceDao.update(device);
    }

    /**
     * INFO maps to SAFE, WARNING to WARNING, and every other severity to SEVERE; a null severity
     * makes the switch throw NullPointerException.
     */
    private DeviceHealth riskCheckSeverityToDeviceHealth(final RiskCheckSeverity worstSeverity,
                                                         final DeviceHealth currentHealth) {
        switch (worstSeverity) {
            case INFO:
                return DeviceHealth.SAFE;

            case WARNING:
                return DeviceHealth.WARNING;

            default:
                return DeviceHealth.SEVERE;
        }
    }
}
