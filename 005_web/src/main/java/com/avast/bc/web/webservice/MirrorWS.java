/*
 * Switches the mirror feature on or off for a station's agent and records the matching mirror
 * values in selected managed settings of the station's company. It also reports, for each of the
 * company's managed settings, whether a mirror is used on Windows servers and workstations, and at
 * which host. turnMirrorOn and turnMirrorOff first call the agent service, then share
 * setMirrorSettings. That method builds one list of policy changes, checks that every requested
 * setting id belongs to the company, and then applies the same list to each setting.
 * getMirrorSettings reads all values under the mirror prefix for each setting and hands them to
 * per-platform helpers that pick out the status and the first host.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.policy.PolicyValue;
import com.avast.bc.policy.PolicyValuePath;
import com.avast.bc.policy.SimplePolicyValue;
import com.avast.bc.policy.TablePolicyValue;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.SettingPopulationException;
import com.avast.bc.policy.settings.UnsavedSettingException;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.station.StationService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.MirrorSettings;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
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
     * Compact policy paths for the mirror values; the host and port paths name the two cells
     * inside each row of the ip_addresses table.
     */
    private static final String SETTINGS_MIRROR_STATUS = "avast.general.mirror.status";
    private static final String SETTINGS_MIRROR_IP_ADDRESSES = "avast.general.mirror.ip_addresses";
    private static final String SETTINGS_MIRROR_HOST = "avast.general.mirror.ip_addresses.host";
    private static final String SETTINGS_MIRROR_PORT = "avast.general.mirror.ip_addresses.port";
    private static final String SETTINGS_MIRROR_USE_FALLBACK = "avast.general.mirror.use_fallback";

    private final ManagedSettings managedSettings;
    private final AgentService agentService;
    private final AgentSettings agentSettings;
    private final StationService stationService;

    @Inject
    public MirrorWS(ManagedSettings managedSettings, AgentService agentService, AgentSettings agentSettings, StationService stationService) {
        this.managedSettings = managedSettings;
        this.agentService = agentService;
        this.agentSettings = agentSettings;
        this.stationService = stationService;
    }

    @ServiceOperation
    public void turnMirrorOn(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Station.class) ByteString stationId,
            ByteString agentId, String ip, boolean useFallback, ByteString [] settingsIds) {
        // Only an APPROVED station may switch its mirror on; any other status is rejected before
        // the agent is contacted.
        if (stationService.get(stationId).getStatus().equals(StationStatus.APPROVED)) {
            agentService.turnOnMirror(agentId);
            setMirrorSettings(companyId, ip, true, useFallback, settingsIds);
        } else {
            throw new BusinessConsoleException("Mirror cannot be turn on on unapproved device.");
        }
    }

    @ServiceOperation
    public void turnMirrorOff(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                              @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Station.class) ByteString stationId,
                              ByteString agentId, ByteString [] settingsIds) {
        agentService.turnOffMirror(agentId);
        // With turnOnMirror false, setMirrorSettings writes only the status value, so the null ip
        // and the true fallback flag are never used.
        setMirrorSettings(companyId, null, false, true, settingsIds);
    }

    @ServiceOperation
    public MirrorSettings getMirrorSettings(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
        List<MirrorSettings.MirrorSettingsItem> items = new ArrayList<>();
        // Every managed setting of the company appears in the result, one item each.
        Collection<ManagedSetting> managedSettingCollection = managedSettings.query().allManagedSettings(companyId);
        for (ManagedSetting managedSetting : managedSettingCollection) {
            // The wildcard query returns mirror values for all platforms, and the platform helpers
            // below filter them.
            Collection<PolicyValue> policyValues = managedSettings.query().settings(managedSetting, "avast.general.mirror.*");
            MirrorSettings.MirrorSettingsItem item = new MirrorSettings.MirrorSettingsItem();
            item.setSettingName(managedSetting.name());
            item.setSettingId(managedSetting.id());
            item.setWinServer(getMirrorSettingsItemsByPlatform(policyValues, StationPlatform.WIN_SRV));
            item.setWorkstation(getMirrorSettingsItemsByPlatform(policyValues, StationPlatform.WIN_WKS));
            items.add(item);
        }
        return new MirrorSettings(items);
    }

    /**
     * Builds the change list from the flags. Turning on gives three values: status true, an
     * ip_addresses table with one row (host = ip, port = the agent's configured mirror port), and
     * use_fallback. Turning off gives a single value, status false. The same list is then applied
     * to every id in settingsIds.
     */
    private void setMirrorSettings(ByteString companyId, String ip, boolean turnOnMirror, boolean useFallback, ByteString[] settingsIds) {
        List<PolicyValue> changes = new ArrayList<>();

        changes.add(SimplePolicyValue.newValue()
                .ofType(Boolean.class)
                .havingValue(turnOnMirror)
                .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_STATUS))
                .build());

        if (turnOnMirror) {
            // The table holds exactly one row, so an earlier host list is represented by this
            // single entry in the change.
            changes.add(TablePolicyValue.newTable()
                    .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_IP_ADDRESSES))
                    .withRow(TablePolicyValue.Row.ofCells(SimplePolicyValue.newValue()
                                    .ofType(String.class)
                                    .havingValue(ip)
                                    .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_HOST))
                                    .build(),
                            SimplePolicyValue.newValue()
                                    .ofType(Long.class)
                                    .havingValue((long) agentSettings.getMirrorPort())
                                    .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_PORT))
                                    .build()))
                    .build());

            changes.add(SimplePolicyValue.newValue()
                    .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_USE_FALLBACK))
                    .ofType(Boolean.class)
                    .havingValue(useFallback)
                    .build());
        }


        // All ids are checked before any update runs, so an id that is not in the company's
        // settings aborts the call before any setting is written.
        Collection<ManagedSetting> companySettings = managedSettings.query().allManagedSettings(companyId);
        for (ByteString settingId : settingsIds) {
            // Linear scan per id; an empty settingsIds array passes the check and leads to no
            // update at all.
            if (companySettings.stream().noneMatch(setting -> setting.id().equals(settingId))) {
                throw new BusinessConsoleException("Setting with id=" + settingId + " does not belong to the company.");
            }
        }

        for (ByteString settingId : settingsIds) {
            try {
                // The same changes list is applied to each setting, and any failure stops the loop
                // at that id.
                managedSettings.updateSetting(settingId).withSettings(changes).validateAndPopulate();
            } catch (UnsavedSettingException e) {
                // This message takes the id and name from the exception, not from the loop
                // variable.
                throw new BusinessConsoleException("Setting with id= " + e.getSettingId() + " and with name= " + e.getSettingName() + " has unsaved changes. Cannot modify it.");

            } catch (SettingPopulationException exc) {
                // Unsupported-content failures are reported with the loop's settingId and the
                // message of the underlying exception.
                throw new BusinessConsoleException("Setting with id=" + settingId + " cannot be updated since it contains unsupported settings: " + exc.getMessage());
            }
        }
    }

    /**
     * Requires a status value for the given platform and throws BusinessConsoleException if there
     * is none. The casts assume the status is a SimplePolicyValue holding a Boolean. The host is
     * read only when the mirror is used; otherwise the item's ip stays unset.
     */
    private MirrorSettings.MirrorSettingsPlatformItem getMirrorSettingsItemsByPlatform(Collection<PolicyValue> policyValues, StationPlatform stationPlatform) {
        PolicyValue status = policyValues.stream()
                .filter(policyValue -> policyValue.path().toCompactForm().equals(SETTINGS_MIRROR_STATUS) &&
                        policyValue.platform().equals(stationPlatform))
                .findFirst()
                .orElseThrow(() -> new BusinessConsoleException("Path " + SETTINGS_MIRROR_STATUS + " in setting does not exist for platform " + stationPlatform.getOsPlatform()));

        MirrorSettings.MirrorSettingsPlatformItem item = new MirrorSettings.MirrorSettingsPlatformItem();
        item.setMirrorUsed((Boolean) ((SimplePolicyValue) status).value());

        if (item.isMirrorUsed()) {
            TablePolicyValue tableIpAddress = (TablePolicyValue) getIpAddress(policyValues, stationPlatform);
            item.setIp(getIpFromPolicyValue(tableIpAddress));
        }

        return item;
    }

    /**
     * Unlike the status lookup, a missing ip_addresses value for the platform surfaces as
     * NoSuchElementException from Optional.get.
     */
    private PolicyValue getIpAddress(Collection<PolicyValue> policyValues, StationPlatform stationPlatform) {
        return policyValues.stream()
                .filter(policyValue -> policyValue.path().toCompactForm().equals(SETTINGS_MIRROR_IP_ADDRESSES) &&
                        policyValue.platform().equals(stationPlatform))
                .findFirst().get();
    }

    /**
     * Reads the host cell of the first table row only and returns an empty string when there is no
     * row or no host cell; the port cell is not read.
     */
    private String getIpFromPolicyValue(TablePolicyValue tablePolicyValue) {
        Optional<TablePolicyValue.Row> maybeRow = tablePolicyValue.rows().findFirst();
        if (maybeRow.isPresent()) {
            Optional<PolicyValue> value = maybeRow.get().cellByPath(SETTINGS_MIRROR_HOST);
            if (value.isPresent()) {
                return (String) ((SimplePolicyValue) value.get()).value();
            }
        }
        return "";
    }
}
