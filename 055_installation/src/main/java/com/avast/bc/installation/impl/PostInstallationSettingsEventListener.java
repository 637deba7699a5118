/*
 * Keeps the post-installation settings of installation tokens in step with device policy changes
 * and group moves, and pushes new per-service setting ids to device service gateways. Each event
 * handler first selects the affected tokens: all of the company's tokens for a root group, tokens
 * of the affected groups without their own policy, or tokens pointing at a deleted policy. It then
 * passes them to notifyChangedDevicePolicyId. That method groups the tokens into one
 * BatchUpdateInstallationResource per EndpointService and sends each batch to that service's
 * gateway. Each handler builds its own map, so concurrently delivered events share no mutable
 * state. The bean is not created when the av-management profile is active.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.agent.AgentInstallerService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.impl.DeviceServiceGatewayRegistry;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.device.policy.event.DevicePolicyAssignedToGroupEvent;
import com.avast.bc.device.policy.event.DevicePolicyBeingDeletedEvent;
import com.avast.bc.device.policy.event.DevicePolicyInheritedOnGroupEvent;
import com.avast.bc.group.GroupService;
import com.avast.bc.group.event.GroupMovedEvent;
import com.avast.bc.group.model.BatchUpdateInstallationResource;
import com.avast.bc.group.model.Group;
import com.avast.bc.installation.impl.dao.InstallationSettingRecord;
import com.avast.bc.installation.impl.dao.InstallationSettingsDao;
import com.avast.bc.installation.impl.dao.InstallationTokenDao;
import com.avast.bc.installation.model.InstallationToken;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.eventbus.EventBus;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.Sets;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

@Named
@Profile("!av-management")
public class PostInstallationSettingsEventListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(PostInstallationSettingsEventListener.class);

    private final GroupResolver groupResolver;
    private final GroupService groupService;
    private final CompanyServicesService companyServicesService;
    private final DevicePolicyService devicePolicyService;
    private final InstallationTokenDao installationTokenDao;
    private final InstallationSettingsDao installationSettingsDao;
    private final DeviceServiceGatewayRegistry deviceServiceGatewayRegistry;
    private final AgentInstallerService agentInstallerService;

    /**
     * Subscribes to the event bus only after all fields are assigned, so no event can reach a
     * half-initialised listener.
     */
    @Inject
    public PostInstallationSettingsEventListener(EventBus eventBus,
                                                 GroupResolver groupResolver,
                                                 GroupService groupService,
                                                 CompanyServicesService companyServicesService,
                                                 DevicePolicyService devicePolicyService,
                                                 InstallationTokenDao installationTokenDao,
                                                 InstallationSettingsDao installationSettingsDao,
                                                 DeviceServiceGatewayRegistry deviceServiceGatewayRegistry,
                                                 AgentInstallerService agentInstallerService) {
        this.groupService = groupService;
        this.deviceServiceGatewayRegistry = deviceServiceGatewayRegistry;
        this.agentInstallerService = agentInstallerService;
        this.devicePolicyService = devicePolicyService;
        this.groupResolver = groupResolver;
        this.companyServicesService = companyServicesService;
        this.installationTokenDao = installationTokenDao;
        this.installationSettingsDao = installationSettingsDao;
        eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handleAssignedDevicePolicyToGroup(DevicePolicyAssignedToGroupEvent event) {
        // For the root group, every token in the company gets the event's policy. Otherwise only
        // the affected groups are updated, using the group's own devicePolicyId.
        if (event.getGroup().isRootGroup()) {
            notifyChangedDevicePolicyId(event.getCompanyId(), collectInstallationTokensAll(event.getCompanyId()),
                    event.getDevicePolicyId());
        } else {
            resolveGroupsCollectInstallationTokensAndNotify(event.getCompanyId(), event.getGroup(),
                    event.getGroup().getDevicePolicyId());
        }
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handleInheritedDevicePolicyOnGroup(DevicePolicyInheritedOnGroupEvent event) {
        resolveGroupsCollectInstallationTokensAndNotify(event.getCompanyId(), event.getGroup(),
                event.getGroup().getDevicePolicyId());
    }


    @Subscribe
    @AllowConcurrentEvents
    public void handleMovedGroup(GroupMovedEvent event) {
        // The group is reloaded by id; a group that no longer exists is ignored.
        Group group = groupService.get(event.getGroup().getId());
        if (group == null)
            return;
        // A group with its own policy keeps it after a move, so only inheriting groups need an
        // update.
        if (!group.isPolicyInherited()) {
            return;
        }

        resolveGroupsCollectInstallationTokensAndNotify(event.getCompanyId(), group, group.getDevicePolicyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handleDeviceDevicePolicyBeingDeleted(DevicePolicyBeingDeletedEvent event) {
        ByteString companyId = event.companyId();
        ByteString deletedDevicePolicyId = event.getDevicePolicyId();
        ByteString defaultDevicePolicyId = event.getInsteadUseDevicePolicyId();
        // Tokens are collected before updateSettingId rewrites the records. After the rewrite, no
        // record would still reference the deleted policy, and the filter would match nothing.
        Set<String> installationTokens = collectInstallationTokens(companyId,
                (record) -> isInstallationSettingAffectedByDeletedDevicePolicy(deletedDevicePolicyId, record));
        installationSettingsDao.updateSettingId(companyId, deletedDevicePolicyId, defaultDevicePolicyId);
        notifyChangedDevicePolicyId(companyId, installationTokens, defaultDevicePolicyId);
    }

    private boolean isInstallationSettingAffectedByDeletedDevicePolicy(ByteString deletedDevicePolicyId, InstallationSettingRecord installationSettingRecord) {
        ByteString devicePolicyId = installationSettingRecord.getSettingId();
        // Records without their own policy never match a deleted policy.
        if (devicePolicyId == null) {
            return false;
        }

        return deletedDevicePolicyId.equals(devicePolicyId);
    }

    private void addTokenToServiceInstallationResource(Map<EndpointService, BatchUpdateInstallationResource> map,
                                                       EndpointService service,
                                                       ByteString companyId,
                                                       ByteString deviceSettingId,
                                                       String token
    ) {
        // Creates the per-service resource on the first token for that service. If the service
        // lacks a setting id or an account key, the token is dropped and nothing is stored, so the
        // next token tries to create the resource again.
        BatchUpdateInstallationResource resource = map.get(service);
        if (resource == null) {
            resource = createInstallationResource(companyId, service, deviceSettingId);
            if(resource == null) {
                return;
            }
            map.put(service, resource);
        }
        resource.addInstallationToken(token);
    }

    private BatchUpdateInstallationResource createInstallationResource(ByteString companyId, EndpointService endpointService, ByteString deviceSettingId) {
        // Both the service-specific setting id and the company's account key for that service are
        // required; if either is missing, no batch is made.
        Optional<String> maybeSettingId = getServiceSettingId(deviceSettingId, endpointService);
        Optional<String> maybeAccountKey = companyServicesService.getAccountKey(companyId, endpointService);
        if(!maybeSettingId.isPresent() || !maybeAccountKey.isPresent()) {
            return null;
        }
        return BatchUpdateInstallationResource.resource(maybeAccountKey.get(), maybeSettingId.get());
    }

    private Optional<String> getServiceSettingId(ByteString deviceSettingId, EndpointService endpointService) {
        // Empty when the device policy has no setting for this service or the id converts to null.
        Optional<ShardAwareId> maybeDeviceManagementSettingId = devicePolicyService.getSettings(deviceSettingId, endpointService);
        if (!maybeDeviceManagementSettingId.isPresent()) {
            return Optional.empty();
        }
        ShardAwareId shardAwareId = maybeDeviceManagementSettingId.get();
        return Optional.ofNullable(shardAwareId.asString());
    }

    private Set<String> collectInstallationTokensAll(ByteString companyId) {
        return collectInstallationTokens(companyId, (record) -> true);
    }

    private Set<String> collectInstallationTokensBySpecificGroups(ByteString companyId, Set<ByteString> groupIds) {
        // Example: for groups {A, B}, a record in A with no setting id is included, a record in A
        // with setting X is excluded (it keeps its own policy), and a record with no group is
        // excluded.
        return collectInstallationTokens(companyId, (record) -> record.getGroupId() != null && groupIds.contains(record.getGroupId()) && record.getSettingId() == null);
    }

    private Set<String> collectInstallationTokens(ByteString companyId,
                                                  Predicate<InstallationSettingRecord> filter) {
        // Each matching record is mapped through its token id to the stored token and rendered as
        // a hex installation id; the Set removes duplicate tokens.
        return installationSettingsDao.getByCompany(companyId)
                .stream()
                .filter(filter)
                .map(InstallationSettingRecord::getInstallationTokenId)
                .map(installationTokenDao::get)
                .map(InstallationToken::asInstallationId)
                .map(InstallationId::toHexString)
                .collect(Collectors.toSet());
    }

    /**
     * The affected groups are the changed group plus every group resolved as inheriting its
     * settings; the Set keeps each id once.
     */
    private Set<ByteString> resolveAffectedGroups(Group changedGroup) {
        Set<ByteString> groups = Sets.newHashSet();
        groups.addAll(groupResolver.resolveGroupsWithInheritedSettings(changedGroup));
        groups.add(changedGroup.getId());
        return groups;
    }

    private void resolveGroupsCollectInstallationTokensAndNotify(ByteString companyId, Group group, ByteString devicePolicyId) {
        Set<ByteString> groups = resolveAffectedGroups(group);

        Set<String> installationTokens = collectInstallationTokensBySpecificGroups(companyId, groups);

        notifyChangedDevicePolicyId(companyId, installationTokens, devicePolicyId);
    }

    private void notifyChangedDevicePolicyId(ByteString companyId,
                                             Set<String> installationTokens,
                                             ByteString deviceSettingId
    ) {
        // Holds one batch per service for this call only; an empty token set produces no gateway
        // calls.
        Map<EndpointService, BatchUpdateInstallationResource> updateMap = new HashMap<>();
        for (String token : installationTokens) {
            // DEVICE_MANAGEMENT is tried for every token, in addition to whatever services the
            // agent installer reports for that token.
            addTokenToServiceInstallationResource(updateMap, EndpointService.DEVICE_MANAGEMENT, companyId, deviceSettingId, token);

            Set<EndpointService> endpointServices = agentInstallerService.getServices(token);
            for(EndpointService service : endpointServices) {
                addTokenToServiceInstallationResource(updateMap, service, companyId, deviceSettingId, token);
            }
        }

        // One gateway call per service, each carrying all tokens collected for that service.
        updateMap.forEach((key, value) -> {
            DeviceServiceGateway gateway = deviceServiceGatewayRegistry.getGateway(key);
            gateway.updateSettingIdInPostInstallationSetting(value);
        });
    }

}
