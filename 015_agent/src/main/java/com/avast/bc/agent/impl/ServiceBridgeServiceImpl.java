/*
 * Keeps one bridge record per agent and service in the DAO (token, status, enabled flag, failure)
 * and reconciles it with what agents report. Server-side requests (install, reinstall, uninstall,
 * enable or disable) write records and then push a device-services reload message so the agent
 * fetches its list again. Agent reports and installation failures go through a state table keyed
 * on the stored status. When no record exists, the agent's installation token and service set
 * decide which record, if any, is created. Most record creations and updates publish a
 * ServiceBridgeStatusChangedEvent. The instance registers itself on the event bus so that an
 * AgentUninstalledEvent clears that agent's records.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.AgentInstallerService;
import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.ServiceBridgeService;
import com.avast.bc.agent.event.AgentUninstalledEvent;
import com.avast.bc.agent.event.ServiceBridgeStatusChangedEvent;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.InstallationFailure;
import com.avast.bc.agent.model.ServiceBridgeRecord;
import com.avast.bc.agent.push.DeviceMessage;
import com.avast.bc.agent.push.DevicePushService;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.impl.DeviceServiceGatewayRegistry;
import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.business.eventbus.EventBus;
import com.avast.dm.model.ConfiguredServiceInstallation;
import com.avast.dm.model.EndpointService;
import com.avast.dm.model.ServiceBridgeStatus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ServiceBridgeServiceImpl implements ServiceBridgeService {

    private final AgentInstallerService agentInstallerService;
    private final AgentService agentService;
    private final ServiceBridgeDao serviceBridgeDao;
    private final DeviceServiceGatewayRegistry gatewayRegistry;
    private final DevicePushService pushService;
    private final EventBus eventBus;

    @Inject
    public ServiceBridgeServiceImpl(AgentInstallerService agentInstallerService, AgentService agentService, ServiceBridgeDao serviceBridgeDao,
                                    DeviceServiceGatewayRegistry gatewayRegistry, DevicePushService pushService, EventBus eventBus) {
        this.agentInstallerService = agentInstallerService;
        this.agentService = agentService;
        this.serviceBridgeDao = serviceBridgeDao;
        this.gatewayRegistry = gatewayRegistry;
        this.pushService = pushService;
        this.eventBus = eventBus;

        // Registers this instance on the bus so agentUninstalled receives AgentUninstalledEvent.
        this.eventBus.subscribe(this);
    }

    @Override
    public void installServices(Agent agent, String token, Set<EndpointService> services) {
        // Records are written before the push so the reload the agent performs already sees the
        // new list.
        createNewServiceBridgeRecords(agent, token, services);
        // Unlike most other paths, this push is not gated by isServiceSupported.
        pushReloadOfServicesToAgent(agent);
    }

    @Override
    public void reinstallServices(Agent agent, String token, Set<EndpointService> services) {
        // Existing records are read before the bulk delete, because that list is the only way to
        // know which services disappear; the delete itself publishes no event.
        List<ServiceBridgeRecord> existingRecords = serviceBridgeDao.getByAgent(agent.getId());
        serviceBridgeDao.deleteByAgent(agent.getId());

        //send a notification of removal for services that are no longer installed
        existingRecords.stream()
                .filter(r -> !services.contains(r.getService()))
                .forEach(r -> eventBus.publish(new ServiceBridgeStatusChangedEvent(agent.getCompanyId(), agent.getId(), r.getService(), ServiceBridgeStatus.UNINSTALLED, null)));

        //create all records and send the changes
        installServices(agent, token, services);
    }

    @Override
    public void reinstallServices(Agent agent, Map<String, Set<EndpointService>> tokenToServicesMap) {
        // Same flow as the single-token variant, but a service is kept if it appears under any
        // token in the map.
        List<ServiceBridgeRecord> existingRecords = serviceBridgeDao.getByAgent(agent.getId());
        serviceBridgeDao.deleteByAgent(agent.getId());

        //send a notification of removal for services that are no longer installed
        existingRecords.stream()
                .filter(r -> !serviceToReinstall(tokenToServicesMap, r.getService()))
                .forEach(r -> eventBus.publish(new ServiceBridgeStatusChangedEvent(agent.getCompanyId(), agent.getId(), r.getService(), ServiceBridgeStatus.UNINSTALLED, null)));

        //create all records and send the changes
        tokenToServicesMap.forEach((token, services) -> createNewServiceBridgeRecords(agent, token, services));
        // A single push covers the records created for all tokens.
        pushReloadOfServicesToAgent(agent);
    }

    /**
     * Linear scan over every token's set; an empty map returns false, so every existing record
     * gets an UNINSTALLED event.
     */
    private boolean serviceToReinstall(Map<String, Set<EndpointService>> tokenToServicesMap, EndpointService service) {
        for (Set<EndpointService> setOfServices : tokenToServicesMap.values()) {
            if (setOfServices.contains(service)) {
                return true;
            }
        }
        return false;
    }

    private void createNewServiceBridgeRecords(Agent agent, String token, Set<EndpointService> services) {
        // Each service gets a fresh INSTALL_NEEDED record with no failure; an empty set creates
        // nothing.
        services.forEach((service) -> createNewServiceBridgeRecord(agent, service, token, ServiceBridgeStatus.INSTALL_NEEDED, null));
    }

    @Override
    public ServiceBridgeStatus handleServiceStatusChangeOnAgent(Agent agent, EndpointService service, ServiceBridgeStatus status) {
        Optional<ServiceBridgeRecord> serviceBridgeRecord = serviceBridgeDao.getByAgentAndService(agent.getId(), service);

        // Agents may report services the server has never recorded, so the two cases use different
        // rules.
        if (serviceBridgeRecord.isPresent()) {
            return handleServiceStatusChangeOnAgentAlreadyExistingInDb(agent, service, status, serviceBridgeRecord.get());
        } else {
            return handleServiceStatusChangeOnAgentWhenNotExistsInDb(agent, service, status);
        }
    }

    private ServiceBridgeStatus handleServiceStatusChangeOnAgentAlreadyExistingInDb(Agent agent, EndpointService service, ServiceBridgeStatus status, ServiceBridgeRecord serviceBridge) {
        // Example: stored INSTALLED and the agent reports UNINSTALLED, so the record goes back to
        // INSTALL_NEEDED and a reload is pushed, meaning the server still wants the service.
        // Stored INSTALLED with a report of INSTALLED writes nothing.
        switch (serviceBridge.getStatus()) {
            case INSTALL_NEEDED:
                if (status == ServiceBridgeStatus.INSTALLED) {
                    updateExistingServiceBridgeStatusAndFailure(serviceBridge, ServiceBridgeStatus.INSTALLED, null);
                    return ServiceBridgeStatus.INSTALLED;
                }
                // any other status is ignored, but the service list is resent to the agent
                pushReloadOfServicesToAgentIfServiceSupported(agent, service);
                break;

            case INSTALLED:
                if (status == ServiceBridgeStatus.INSTALL_NEEDED
                        || status == ServiceBridgeStatus.UNINSTALL_NEEDED
                        || status == ServiceBridgeStatus.UNINSTALLED) {
                    updateExistingServiceBridgeStatusAndFailure(serviceBridge, ServiceBridgeStatus.INSTALL_NEEDED, null);
                    pushReloadOfServicesToAgentIfServiceSupported(agent, service);
                    return ServiceBridgeStatus.INSTALL_NEEDED;
                }
                break;

            case UNINSTALL_NEEDED:
                if (status == ServiceBridgeStatus.UNINSTALLED) {
                    // The record is deleted, then the event reports the service as UNINSTALLED.
                    serviceBridgeDao.deleteByAgentAndService(agent.getId(), service);
                    eventBus.publish(new ServiceBridgeStatusChangedEvent(agent.getCompanyId(), agent.getId(), service, ServiceBridgeStatus.UNINSTALLED, null));
                    return ServiceBridgeStatus.UNINSTALLED;
                }
                // any other status, we ignore, but also resend what needs to be removed
                pushReloadOfServicesToAgentIfServiceSupported(agent, service);
                break;
        }

        // Reached when no transition applies; the record was not modified, so its stored status is
        // returned.
        return serviceBridge.getStatus();
    }

    private ServiceBridgeStatus handleServiceStatusChangeOnAgentWhenNotExistsInDb(Agent agent, EndpointService service, ServiceBridgeStatus status) {
        // no information about service bridges stored in our DB, create them (if possible)
        if (status == ServiceBridgeStatus.UNINSTALLED || status == ServiceBridgeStatus.UNINSTALL_NEEDED) {
            // do not create any bridges in this case
            return status;
        }

        String installationToken = agentInstallerService.getInstallationToken(agent);
        Set<EndpointService> services = agentInstallerService.getServices(installationToken, agent.getPlatform());
        // For a service in the installation, only INSTALLED and INSTALL_NEEDED create a record
        // with that same status. Any other reported status creates nothing and is returned
        // unchanged.
        if (services.contains(service)) {     // the service belongs to the agent's installation
            switch (status) {
                case INSTALLED:
                case INSTALL_NEEDED:
                    createNewServiceBridgeRecord(agent, service, installationToken, status, null);
            }
        } else {
            // A service outside the installation is recorded as UNINSTALL_NEEDED under the
            // installation token, and the agent is told to reload so it removes it.
            status = ServiceBridgeStatus.UNINSTALL_NEEDED;
            createNewServiceBridgeRecord(agent, service, installationToken, status, null);
            pushReloadOfServicesToAgentIfServiceSupported(agent, service);
        }
        return status;
    }

    /**
     * Every new record starts enabled. The event is built from the record the DAO returns, not
     * from the local object.
     */
    private ServiceBridgeRecord createNewServiceBridgeRecord(Agent agent, EndpointService service, String token, ServiceBridgeStatus status, InstallationFailure failure) {
        ServiceBridgeRecord serviceBridge = new ServiceBridgeRecord();
        serviceBridge.setAgentId(agent.getId());
        serviceBridge.setCompanyId(agent.getCompanyId());
        serviceBridge.setToken(token);
        serviceBridge.setService(service);
        serviceBridge.setStatus(status);
        serviceBridge.setEnabled(true);
        serviceBridge.setFailure(failure);

        // The DAO's returned record is the one used for the event and the return value.
        ServiceBridgeRecord createdRecord = serviceBridgeDao.create(serviceBridge);

        eventBus.publish(new ServiceBridgeStatusChangedEvent(createdRecord));

        return createdRecord;
    }

    /**
     * The failure is always overwritten; passing null clears any earlier failure.
     */
    private ServiceBridgeRecord updateExistingServiceBridgeStatusAndFailure(ServiceBridgeRecord serviceBridgeRecord, ServiceBridgeStatus newStatus, InstallationFailure failure) {
        serviceBridgeRecord.setStatus(newStatus);
        serviceBridgeRecord.setFailure(failure);

        // Event publishing is done in updateExistingServiceBridgeRecord.
        return updateExistingServiceBridgeRecord(serviceBridgeRecord);
    }

    private ServiceBridgeRecord updateExistingServiceBridgeRecord(ServiceBridgeRecord serviceBridgeRecord) {
        ServiceBridgeRecord updatedRecord = serviceBridgeDao.update(serviceBridgeRecord);

        eventBus.publish(new ServiceBridgeStatusChangedEvent(updatedRecord));

        return updatedRecord;
    }

    @Override
    public ServiceBridgeStatus handleInstallationFailure(Agent agent, EndpointService service, InstallationFailure failure) {
        Optional<ServiceBridgeRecord> serviceBridgeRecord = serviceBridgeDao.getByAgentAndService(agent.getId(), service);

        if (serviceBridgeRecord.isPresent()) {
            return handleInstallationFailureAlreadyExistingInDb(agent, failure, serviceBridgeRecord.get());
        } else {
            return handleInstallationFailureWhenNotExistsInDb(agent, service, failure);
        }
    }

    /**
     * Install-side statuses stay INSTALL_NEEDED and keep the reported failure for later
     * inspection. Uninstall-side statuses are forced to UNINSTALL_NEEDED, the failure is dropped
     * and a reload is pushed. Example: stored UNINSTALLED plus a failure report moves the record
     * back to UNINSTALL_NEEDED.
     */
    private ServiceBridgeStatus handleInstallationFailureAlreadyExistingInDb(Agent agent, InstallationFailure failure, ServiceBridgeRecord serviceBridge) {
        switch (serviceBridge.getStatus()) {
            case INSTALL_NEEDED:
            case INSTALLED:
                updateExistingServiceBridgeStatusAndFailure(serviceBridge, ServiceBridgeStatus.INSTALL_NEEDED, failure);
                return ServiceBridgeStatus.INSTALL_NEEDED;

            case UNINSTALL_NEEDED:
            case UNINSTALLED:
                updateExistingServiceBridgeStatusAndFailure(serviceBridge, ServiceBridgeStatus.UNINSTALL_NEEDED, null);
                pushReloadOfServicesToAgentIfServiceSupported(agent, serviceBridge.getService());
                return ServiceBridgeStatus.UNINSTALL_NEEDED;
        }
        // Reached only for a stored status outside the four cases above; nothing is written.
        return serviceBridge.getStatus();
    }

    private ServiceBridgeStatus handleInstallationFailureWhenNotExistsInDb(Agent agent, EndpointService service, InstallationFailure failure) {
        // Defaults to INSTALL_NEEDED with the failure attached. If the service is not in the
        // agent's installation, it switches to UNINSTALL_NEEDED and the failure is discarded.
        ServiceBridgeStatus status = ServiceBridgeStatus.INSTALL_NEEDED;
        String installationToken = agentInstallerService.getInstallationToken(agent);
        Set<EndpointService> services = agentInstallerService.getServices(installationToken, agent.getPlatform());
        if (!services.contains(service)) {     // the service does not belong to the agent's installation
            status = ServiceBridgeStatus.UNINSTALL_NEEDED;
            failure = null;
        }

        createNewServiceBridgeRecord(agent, service, installationToken, status, failure);
        // Only the uninstall case pushes; an install failure just records the failure without
        // prompting the agent.
        if (status == ServiceBridgeStatus.UNINSTALL_NEEDED) {
            pushReloadOfServicesToAgentIfServiceSupported(agent, service);
        }
        return status;
    }

    @Override
    public List<ServiceBridgeRecord> getServiceBridges(Agent agent) {
        return serviceBridgeDao.getByAgent(agent.getId());
    }

    /**
     * Projects each record into a (service, status, enabled) triple, in DAO order.
     */
    public List<ConfiguredServiceInstallation> getConfiguredServices(ByteString deviceId) {
        return serviceBridgeDao.getByAgent(deviceId)
                .stream()
                .map(f -> new ConfiguredServiceInstallation(f.getService(), f.getStatus(), f.getEnabled()))
                .collect(Collectors.toList());
    }

    @Override
    public void installService(Set<ByteString> deviceIds, EndpointService service, ServiceInstallationConfiguration serviceConfiguration) {
        // One token is generated per call and shared by every device in the set. The gateway is
        // configured with it before any record is written.
        String token = configureNewInstallation(service, serviceConfiguration);

        for (ByteString deviceId : deviceIds) {
            Agent agent = agentService.getCheckExists(deviceId);

            // Deleting first replaces any earlier record for this device and service, keeping one
            // record per pair. Only the creation publishes an event.
            serviceBridgeDao.deleteByAgentAndService(deviceId, service);
            createNewServiceBridgeRecord(agent, service, token, ServiceBridgeStatus.INSTALL_NEEDED, null);

            // if the agent supports it, send it to agent
            pushReloadOfServicesToAgentIfServiceSupported(agent, service);
        }
    }

    public void uninstallService(ByteString deviceId, EndpointService service) {
        Optional<ServiceBridgeRecord> serviceBridgeRecord = serviceBridgeDao.getByAgentAndService(deviceId, service);
        // With no record, or one already uninstalling or uninstalled, nothing is written or
        // pushed, so repeated calls are no-ops.
        if (!serviceBridgeRecord.isPresent() || alreadyUninstalling(serviceBridgeRecord.get())) {
            return;
        }

        updateExistingServiceBridgeStatusAndFailure(serviceBridgeRecord.get(), ServiceBridgeStatus.UNINSTALL_NEEDED, null);
        // The push happens only if the agent is found, and it is not gated by isServiceSupported.
        agentService.getByAgentId(deviceId, false)
                .ifPresent(this::pushReloadOfServicesToAgent);
    }

    private boolean alreadyUninstalling(ServiceBridgeRecord serviceBridgeRecord) {
        return serviceBridgeRecord.getStatus() == ServiceBridgeStatus.UNINSTALL_NEEDED
                || serviceBridgeRecord.getStatus() == ServiceBridgeStatus.UNINSTALLED;
    }

    /**
     * Records are moved to UNINSTALL_NEEDED through the DAO directly, so no status events are
     * published on this path.
     */
    public void uninstallAgent(ByteString agentId) {
        serviceBridgeDao.getByAgent(agentId).forEach((serviceBridgeRecord) -> {
            serviceBridgeRecord.setFailure(null);
            serviceBridgeRecord.setStatus(ServiceBridgeStatus.UNINSTALL_NEEDED);
            serviceBridgeDao.update(serviceBridgeRecord);
        });
        // Delegation happens after every record is updated.
        agentService.uninstallAgent(agentId);
    }

    /**
     * Records are marked UNINSTALLED (with events) and deleted before the agent itself is deleted.
     */
    public void deleteAgent(ByteString agentId) {
        deleteServiceBridgeRecordsByAgentId(agentId);
        agentService.deleteAgent(agentId);
    }

    /**
     * Builds a device-services message targeting this agent and hands it to the push service.
     */
    private void pushReloadOfServicesToAgent(Agent agent) {
        DeviceMessage deviceMessage = pushService.newMessage()
                .targeting(agent)
                .deviceServices()
                .get();
        pushService.pushMessage(deviceMessage);
    }

    private void pushReloadOfServicesToAgentIfServiceSupported(Agent agent, EndpointService service) {
        // Agents that do not support the service get no push, but their records are still written
        // by the callers.
        if (!agentService.isServiceSupported(agent, service)) {
            return;
        }

        pushReloadOfServicesToAgent(agent);
    }

    /**
     * The token is a random UUID, and the gateway chosen for the service is configured with it.
     */
    private String configureNewInstallation(EndpointService service, ServiceInstallationConfiguration serviceConfiguration) {
        String token = generateToken();

        DeviceServiceGateway gateway = gatewayRegistry.getGateway(service);
        gateway.configureInstaller(token, serviceConfiguration);

        return token;
    }

    private String generateToken() {
        return UUID.randomUUID().toString();
    }

    /**
     * The flag is written through the DAO directly, so no status event is published. The push
     * happens only if the agent is found and supports the service.
     */
    private void setServiceEnabledFlagAndReloadAgentServices(ByteString deviceId, ServiceBridgeRecord serviceBridgeRecord, boolean enabled) {
        serviceBridgeRecord.setEnabled(enabled);
        serviceBridgeDao.update(serviceBridgeRecord);

        Optional<Agent> maybeAgent = agentService.getByAgentId(deviceId);
        if (maybeAgent.isPresent()) {
            pushReloadOfServicesToAgentIfServiceSupported(maybeAgent.get(), serviceBridgeRecord.getService());
        }
    }

    private void setServiceEnabledFlag(ByteString deviceId, EndpointService endpointService, boolean enabled) {
        Optional<ServiceBridgeRecord> maybeServiceBridgeRecord = serviceBridgeDao.getByAgentAndService(deviceId, endpointService);

        // A missing record makes enabling or disabling a silent no-op.
        if (!maybeServiceBridgeRecord.isPresent()) {
            return;
        }
        ServiceBridgeRecord serviceBridgeRecord = maybeServiceBridgeRecord.get();
        setServiceEnabledFlagAndReloadAgentServices(deviceId, serviceBridgeRecord, enabled);
    }

    /**
     * Only disabled records are updated, so each changed record causes its own push attempt, and
     * an all-enabled agent causes none.
     */
    public void enableAllServices(ByteString deviceId) {
        List<ServiceBridgeRecord> serviceBridgeRecords = serviceBridgeDao.getByAgent(deviceId);

        serviceBridgeRecords.forEach((serviceBridgeRecord) -> {
            if (!serviceBridgeRecord.getEnabled()) {
                setServiceEnabledFlagAndReloadAgentServices(deviceId, serviceBridgeRecord, true);
            }
        });
    }

    public void enableService(ByteString deviceId, EndpointService service) {
        setServiceEnabledFlag(deviceId, service, true);
    }

    public void disableService(ByteString deviceId, EndpointService service) {
        setServiceEnabledFlag(deviceId, service, false);
    }

    /**
     * The Guava annotation lets the bus call this handler concurrently for different events.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void agentUninstalled(AgentUninstalledEvent event) {
        deleteServiceBridgeRecordsByAgentId(event.getAgent().getId());
    }

    /**
     * Each record is first updated to UNINSTALLED so that listeners receive a status event,
     * because the bulk delete afterwards publishes nothing.
     */
    private void deleteServiceBridgeRecordsByAgentId(ByteString agentId) {
        List<ServiceBridgeRecord> records = serviceBridgeDao.getByAgent(agentId);

        for (ServiceBridgeRecord record : records) {
            updateExistingServiceBridgeStatusAndFailure(record, ServiceBridgeStatus.UNINSTALLED, null);
        }

        // Runs after the loop, since the updates need the records to still exist.
        serviceBridgeDao.deleteByAgent(agentId);
    }

}
