/*
 * Builds the read-only settings summary for one stored remote deployment configuration. provide is
 * the entry point and feeds everything into one builder. It adds Active Directory details only for
 * AD scans, then the creating user and the master agents recorded for the deployment. It also adds
 * the target group, policy and products decoded from the stored package configuration. Agent
 * labels and active state come from the company's current agent list, so a recorded agent missing
 * from that list still appears, unlabeled and inactive. A missing user, group, policy or package
 * configuration leaves the matching fields null instead of failing the call.
 */
package com.avast.bc.remotedeployment.web;

import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.group.GroupService;
import com.avast.bc.group.model.Group;
import com.avast.bc.masteragent.MasterAgentService;
import com.avast.bc.masteragent.model.view.AgentView;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentAgentDao;
import com.avast.bc.remotedeployment.impl.mapper.DeploymentCredentialsMapper;
import com.avast.bc.remotedeployment.impl.mapper.DeploymentPackageInfoMapper;
import com.avast.bc.remotedeployment.model.client.ActiveDirectoryInfo;
import com.avast.bc.remotedeployment.model.client.Credentials;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.json.DeploymentCredentials;
import com.avast.bc.remotedeployment.model.db.json.DeploymentPackageInfo;
import com.avast.bc.remotedeployment.model.db.json.DeploymentProductPackage;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentSettingsOverview;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentSettingsOverview.ActiveDirectorySettings;
import com.avast.bc.user.UserService;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RemoteDeploymentSettingsOverviewProvider {

    /**
     * All collaborators are assigned once in the constructor and never reassigned, and the class
     * holds no per-call state between calls.
     */
    private final RemoteDeploymentAgentDao remoteDeploymentAgentDao;
    private final DeploymentPackageInfoMapper deploymentPackageInfoMapper;
    private final DeploymentCredentialsMapper deploymentCredentialsMapper;
    private final UserService userService;
    private final GroupService groupService;
    private final DevicePolicyService devicePolicyService;
    private final MasterAgentService masterAgentService;

    @Inject
    public RemoteDeploymentSettingsOverviewProvider(
            RemoteDeploymentAgentDao remoteDeploymentAgentDao, DeploymentPackageInfoMapper deploymentPackageInfoMapper,
            DeploymentCredentialsMapper deploymentCredentialsMapper, UserService userService, GroupService groupService,
            PolicyService policyService, DevicePolicyService devicePolicyService, MasterAgentService masterAgentService) {
        this.remoteDeploymentAgentDao = remoteDeploymentAgentDao;
        this.deploymentPackageInfoMapper = deploymentPackageInfoMapper;
        this.deploymentCredentialsMapper = deploymentCredentialsMapper;
        this.userService = userService;
        this.groupService = groupService;
        this.devicePolicyService = devicePolicyService;
        this.masterAgentService = masterAgentService;
    }

    /**
     * The config must be non-null and have a non-null scan type, because a Java switch on a null
     * enum throws NullPointerException before any case is tested.
     */
    RemoteDeploymentSettingsOverview provide(RemoteDeploymentConfig config) {
        ActiveDirectorySettings activeDirectorySettings;
        switch (config.getScanType()) {
            case AD:
                activeDirectorySettings = extractActiveDirectorySettings(config);
                break;
            // Every scan type other than AD yields null Active Directory settings, so the overview
            // then carries no domain name or login.
            default:
                activeDirectorySettings = null;
        }

        Collection<RemoteDeploymentSettingsOverview.MasterAgent> usedMasterAgents = collectMasterAgents(config);

        // If the mapper returns null, the whole group, policy and product block below is skipped
        // and those builder fields are left unset.
        DeploymentPackageInfo packageInfo = deploymentPackageInfoMapper.map(config.getPackagesConfiguration());

        RemoteDeploymentSettingsOverview.Builder resultBuilder = RemoteDeploymentSettingsOverview.builder();

        // The raw creator id is always copied to the overview, even when no user record matches it
        // below.
        ByteString createdById = config.getCreatedBy();
        resultBuilder.withCreatedBy(createdById);
        UUID createdByUuid = IdUtil.idAsUuid(createdById);
        User user = userService.get(createdByUuid);
        // A creator id with no matching user gives null first name, surname, email and username
        // instead of an error.
        if (user == null) {
            resultBuilder.withCreatedByFirstName(null)
                    .withCreatedBySurname(null)
                    .withCreatedByEmail(null)
                    .withCreatedByUserName(null);
        } else {
            resultBuilder.withCreatedByFirstName(user.getFirstName())
                    .withCreatedBySurname(user.getSurname())
                    .withCreatedByEmail(user.getPrimaryEmail())
                    .withCreatedByUserName(user.getUsername());
        }

        resultBuilder.withCreatedOn(config.getCreatedOn())
                .withFinishedAt(config.getFinishedAt())
                .withMasterAgents(usedMasterAgents)
                .withScanType(config.getScanType())
                .withActiveDirectorySettings(activeDirectorySettings);

        if (packageInfo != null) {
            ByteString groupId = packageInfo.getGroupId();
            Group group = groupService.get(groupId);
            // A group id with no matching group still reports the id, only the name is null; a
            // null group also disables the group-policy fallback below.
            String groupName = group == null ? null : group.getName();

            // Policy resolution: explicit policy, then legacy policy mapping, then the group's policy
            String policyName = null;
            ByteString policyId = packageInfo.getPolicyId();
            // The legacy id is consulted only when no explicit policy id is stored; if its mapping
            // returns null, the group's device policy is tried next.
            if (policyId == null && packageInfo.getLegacyPolicyId() != null) {
                policyId = devicePolicyService.getDevicePolicyIdByLegacyPolicyId(packageInfo.getLegacyPolicyId());
            }

            if (policyId == null && group != null) {
                policyId = group.getDevicePolicyId();
            }

            // For example, no explicit id, no legacy id and no group leaves both policy id and
            // policy name null, and the policy service is not asked for a name.
            if (policyId != null) {
                policyName = devicePolicyService.getName(policyId);
            }

            // The product code is null both when none is stored and when its license product
            // Optional is empty. Products to install keep the order of the package list, which
            // must be non-null for the stream call.
            resultBuilder.withGroupId(groupId)
                    .withGroupName(groupName)
                    .withPolicyId(policyId)
                    .withPolicyName(policyName)
                    .withCopyGroupStructure(packageInfo.isCopyGroupStructure())
                    .withRemoveCompetitiveAV(packageInfo.isRemoveCompetitiveAV())
                    .withProductCode(packageInfo.getProductCode() == null
                            ? null
                            : packageInfo.getProductCode().getLicenseProduct().orElse(null))
                    .withProductSubscriptionStatuses(packageInfo.getProductSubscriptionStatuses())
                    .withProductsToInstall(
                            packageInfo.getProductPackages().stream()
                                    .map(DeploymentProductPackage::getProduct)
                                    .collect(Collectors.toList())
                    );
        }

        return resultBuilder.build();
    }

    /**
     * Joins the agents recorded for this deployment with the company's current agent views by
     * master agent id, keeping only agents flagged as AD-accessible. Collectors.toMap throws
     * IllegalStateException if the company view lists the same master agent id twice.
     */
    private Collection<RemoteDeploymentSettingsOverview.MasterAgent> collectMasterAgents(RemoteDeploymentConfig config) {
        Map<ByteString, AgentView> currentMasterAgentsMap =
                masterAgentService.getViewByCompany(config.getCompanyId()).stream()
                        .collect(Collectors.toMap(AgentView::getMasterAgentId, Function.identity()));

        Collection<RemoteDeploymentSettingsOverview.MasterAgent> usedMasterAgents = remoteDeploymentAgentDao.getByRdConfigId(config.getId()).stream()
                .filter(RemoteDeploymentAgent::getAdAccessible)
                .map(masterAgent -> {
                    // An id missing from the current company view gives a null lookup, which
                    // leaves the label null and active false.
                    AgentView agentView = currentMasterAgentsMap.get(masterAgent.getMasterAgentId());
                    String label = null;
                    boolean active = false;
                    if (agentView != null) {
                        label = agentView.getLabel();
                        // Active needs both conditions. A valid agent that is no longer allowed to
                        // start deployments keeps its label but shows as inactive.
                        active = agentView.isValid() && agentView.isAllowedToStartDeployment();
                    }

                    return RemoteDeploymentSettingsOverview.MasterAgent.builder()
                            .withStationId(masterAgent.getStationId())
                            .withMasterAgentId(masterAgent.getMasterAgentId())
                            .withLabel(label)
                            .withActive(active)
                            .build();
                })
                .collect(Collectors.toList());
        return usedMasterAgents;
    }

    /**
     * Each layer that may be absent (the mapped credentials, the Active Directory info, the login
     * credentials) is replaced by an empty default object, so the getters below never run on null.
     * Only the domain name and login are copied into the settings.
     */
    private ActiveDirectorySettings extractActiveDirectorySettings(RemoteDeploymentConfig config) {
        DeploymentCredentials deploymentCredentials = deploymentCredentialsMapper.map(config.getCredentials());
        if (deploymentCredentials == null) {
            // A null mapper result falls back to an empty version-1 credentials object rather than
            // skipping the Active Directory settings.
            deploymentCredentials = DeploymentCredentials.builder().withVersion1().build();
        }

        ActiveDirectoryInfo activeDirectoryInfo = deploymentCredentials.getActiveDirectory();
        if (activeDirectoryInfo == null) {
            activeDirectoryInfo = ActiveDirectoryInfo.newBuilder().build();
        }

        String domainName = activeDirectoryInfo.getDomainName();
        Credentials credentials = activeDirectoryInfo.getCredentials();
        if (credentials == null) {
            credentials = Credentials.newBuilder().build();
        }
        String userName = credentials.getLogin();
        ActiveDirectorySettings activeDirectorySettings = ActiveDirectorySettings.builder().withDomainName(domainName)
                .withUserName(userName)
                .build();
        return activeDirectorySettings;
    }

}
