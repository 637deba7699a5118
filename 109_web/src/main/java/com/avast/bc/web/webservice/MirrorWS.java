/*
 * Exposes JSON-RPC operations that switch an agent's update mirror on or off and read back the
 * mirror configuration kept in a company's managed settings. Switching first checks that the agent
 * belongs to the company whose permission was checked. It then changes the agent's mirror flag and
 * rewrites the mirror policy for the given settings through MasterAgentMirrorPolicyUpdater.
 * Reading walks every managed setting of the company and fetches its avast.general.mirror values
 * in one query. It splits those values by platform into a status flag and, when the mirror is
 * used, the first configured host.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.agent.AgentService;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.masteragent.impl.MasterAgentMirrorPolicyUpdater;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.Station;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.MirrorSettings;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Station.class)
public class MirrorWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(MirrorWS.class);

    /**
     * Source of managed settings and their policy values; used only on the read path.
     */
    private final ManagedSettings managedSettings;
    private final AgentService agentService;
    private final StationService stationService;
    private final MasterAgentMirrorPolicyUpdater masterAgentMirrorPolicyUpdater;

    @Inject
    public MirrorWS(ManagedSettings managedSettings, AgentService agentService, StationService stationService,
                    MasterAgentMirrorPolicyUpdater masterAgentMirrorPolicyUpdater) {
        this.managedSettings = managedSettings;
        this.agentService = agentService;
        this.stationService = stationService;
        this.masterAgentMirrorPolicyUpdater = masterAgentMirrorPolicyUpdater;
    }

    @ServiceOperation
    public void turnMirrorOn(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                             ByteString stationId, ByteString agentId, String ip,
                             boolean useFallback, ByteString[] settingsIds) {
        // Must run before the changes below, because the permission annotation covers companyId
        // only and says nothing about agentId.
        checkAgentInCompany(companyId, agentId);
        agentService.turnOnMirror(agentId);
        // The settings array is wrapped as a list and names the settings whose mirror policy is
        // rewritten. The ip and useFallback values are passed through as received.
        masterAgentMirrorPolicyUpdater.setMirrorSettings(companyId, true, ip, useFallback, Arrays.asList(settingsIds));
    }

    @ServiceOperation
    public void turnMirrorOff(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                              ByteString stationId, ByteString agentId, ByteString[] settingsIds) {
        checkAgentInCompany(companyId, agentId);
        agentService.turnOffMirror(agentId);
        // Switching off always passes no IP and useFallback true, whatever the caller sends.
        masterAgentMirrorPolicyUpdater.setMirrorSettings(companyId, false, null, true, Arrays.asList(settingsIds));
    }

    /**
     * The permission is checked on companyId only, so the agent changed must be one of that company.
     */
    private void checkAgentInCompany(ByteString companyId, ByteString agentId) {
        // An agent id that finds no agent gives an empty Optional and passes. Only an agent found
        // with a different company id fails with AUTHORIZATION_FAILED. For example, agent A of
        // company X checked against company Y throws.
        if (agentService.getByAgentId(agentId).filter(agent -> !agent.getCompanyId().equals(companyId)).isPresent()) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
        }
    }

    @ServiceOperation
    public MirrorSettings getMirrorSettings(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
        List<MirrorSettings.MirrorSettingsItem> items = new ArrayList<>();
        // One MirrorSettingsItem is built per managed setting, in the collection's order; an empty
        // collection gives a MirrorSettings with no items.
        Collection<ManagedSetting> managedSettingCollection = managedSettings.query().allManagedSettings(companyId);
        for (ManagedSetting managedSetting : managedSettingCollection) {

            // The wildcard pattern fetches all mirror paths of the setting in one query, and the
            // platform helpers then filter them in memory.
            Collection<PolicyValue> policyValues =
                managedSettings.query().settings(managedSetting, "avast.general.mirror.*");
            MirrorSettings.MirrorSettingsItem item = new MirrorSettings.MirrorSettingsItem();
            item.setSettingName(managedSetting.name());
            item.setSettingId(managedSetting.id());
            item.setWinServer(getMirrorSettingsItemsByPlatform(policyValues, StationPlatform.WIN_SRV));
            item.setWorkstation(getMirrorSettingsItemsByPlatform(policyValues, StationPlatform.WIN_WKS));
            // Without the MIRROR_FOR_MAC toggle the mac entry stays unset, so only the Windows
            // server and workstation entries are filled.
            if (BusinessConsoleFeature.MIRROR_FOR_MAC.isActive()) {
                item.setMac(getMirrorSettingsItemsByPlatform(policyValues, StationPlatform.MAC));
            }
            items.add(item);
        }
        return new MirrorSettings(items);
    }

    private MirrorSettings.MirrorSettingsPlatformItem getMirrorSettingsItemsByPlatform(Collection<PolicyValue> policyValues,
                                                                                       final StationPlatform stationPlatform) {
        // The status value must exist for the platform, or a BusinessConsoleException naming the
        // platform is thrown. The casts assume it is a SimplePolicyValue holding a Boolean.
        SimplePolicyValue status = (SimplePolicyValue) policyValues.stream()
                                                                   .filter(policyValue ->
                                                                               policyValue.path()
                                                                                          .toCompactForm()
                                                                                          .equals(
                                                                                              "avast.general.mirror.status") && policyValue.platform()
                                                                                                                                           .equals(
                                                                                                                                               stationPlatform))
                                                                   .findFirst()
                                                                   .orElseThrow(() -> new BusinessConsoleException(
                                                                       "Path avast.general.mirror.status in setting does not exist for platform " +
                                                                       stationPlatform.getOsPlatform()));
        MirrorSettings.MirrorSettingsPlatformItem item = new MirrorSettings.MirrorSettingsPlatformItem();
        item.setMirrorUsed((Boolean) status.value());
        // The IP is looked up only when the mirror is used, so a disabled mirror needs no
        // ip_addresses entry and its item gets no IP.
        if (item.isMirrorUsed()) {
            TablePolicyValue tableIpAddress = (TablePolicyValue) getIpAddress(policyValues, stationPlatform);
            item.setIp(getIpFromPolicyValue(tableIpAddress));
        }
        return item;
    }

    private PolicyValue getIpAddress(Collection<PolicyValue> policyValues, final StationPlatform stationPlatform) {
        // Optional.get throws NoSuchElementException when no ip_addresses value matches the
        // platform. The only caller reaches this after the status says the mirror is used.
        return policyValues.stream()
                                                  .filter(policyValue ->
                                                              policyValue.path()
                                                                         .toCompactForm()
                                                                         .equals(
                                                                             "avast.general.mirror.ip_addresses") &&
                                                              policyValue.platform()
                                                                         .equals(stationPlatform))
                                                  .findFirst().get();
    }

    private String getIpFromPolicyValue(TablePolicyValue tablePolicyValue) {
        Optional<TablePolicyValue.Row> maybeRow = tablePolicyValue.rows().findFirst();
        if (maybeRow.isPresent()) {
            Optional<PolicyValue> value = maybeRow.get().cellByPath("avast.general.mirror.ip_addresses.host");
            if (value.isPresent()) {
                return (String) ((SimplePolicyValue) value.get()).value();
            }
        }
        return "";
    }

}
