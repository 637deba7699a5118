/*
 * Writes mirror configuration into a company's policies. The enable and disable entry points
 * collect the IDs of the company's policies that have no unsaved changes. setMirrorSettings then
 * builds one shared list of policy values: mirror status, a host and port table, and the fallback
 * flag, each per platform and each tagged with the company's origin and brand. That list is
 * applied to every policy through ManagedSettings. The port and the default fallback flag come
 * from MasterAgentSettings.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.model.db.PolicyView;
import com.avast.bc.policy.settings.exception.SettingPopulationException;
import com.avast.bc.policy.settings.exception.UnsavedSettingException;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MasterAgentMirrorPolicyUpdater {
    /**
     * These are compact-form policy paths. The host and port paths are the column paths of the row
     * held in the ip_addresses table.
     */
    public static final String SETTINGS_MIRROR_STATUS = "avast.general.mirror.status";
    public static final String SETTINGS_MIRROR_IP_ADDRESSES = "avast.general.mirror.ip_addresses";
    public static final String SETTINGS_MIRROR_HOST = "avast.general.mirror.ip_addresses.host";
    public static final String SETTINGS_MIRROR_PORT = "avast.general.mirror.ip_addresses.port";
    public static final String SETTINGS_MIRROR_USE_FALLBACK = "avast.general.mirror.use_fallback";

    private final ManagedSettings managedSettings;
    private final PolicyService policyService;
    private final MasterAgentSettings settings;
    private final CompanyService companyService;


    @Inject
    public MasterAgentMirrorPolicyUpdater(ManagedSettings managedSettings, PolicyService policyService, MasterAgentSettings settings, CompanyService companyService) {
        this.managedSettings = managedSettings;
        this.policyService = policyService;
        this.settings = settings;
        this.companyService = companyService;
    }

    /**
     * When every policy has unsaved changes, or the company has none, nothing is written and the
     * company is not looked up.
     */
    public void enableMirrorInPolicy(ByteString companyId, String ip) {
        List<ByteString> policies = collectPolicies(companyId);

        // The fallback flag comes from configuration, not from the caller.
        if (!policies.isEmpty())
            setMirrorSettings(companyId, true, ip, settings.isMirrorAllowFallback(), policies);
    }

    public void disableMirrorInPolicy(ByteString companyId) {
        List<ByteString> policies = collectPolicies(companyId);

        if (!policies.isEmpty())
            setMirrorSettings(companyId, false, null, settings.isMirrorAllowFallback(), policies);
    }

    /**
     * The caller supplies the policy IDs, and no unsaved-changes filtering happens here. The
     * changes list holds 6 values, or 8 when the MAC mirror feature is active: status and table
     * for each platform, plus fallback for the two Windows platforms. Any exception ends the loop,
     * so policies later in settingsIds are not updated.
     */
    public void setMirrorSettings(ByteString companyId, boolean turnOnMirror, String ip, boolean useFallback, List<ByteString> settingsIds) {
        final List<PolicyValue> changes = new ArrayList<>();
        // The company is fetched only for its origin and brand, which every policy value is built
        // with.
        final Company company = companyService.get(companyId);
        final CompanyOrigin origin = company.getOrigin();
        final Brand brand = company.getBrand();

        changes.add(createMirrorStatus(origin, brand, turnOnMirror, StationPlatform.WIN_WKS));
        changes.add(createMirrorStatus(origin, brand, turnOnMirror, StationPlatform.WIN_SRV));
        // MAC gets mirror status and the table only while the MIRROR_FOR_MAC toggle is active, and
        // the toggle is read again at each check.
        if (BusinessConsoleFeature.MIRROR_FOR_MAC.isActive())
            changes.add(createMirrorStatus(origin, brand, turnOnMirror, StationPlatform.MAC));

        if (turnOnMirror) {
            changes.add(createMirrorSettings(origin, brand, ip, StationPlatform.WIN_WKS));
            changes.add(createMirrorSettings(origin, brand, ip, StationPlatform.WIN_SRV));
            if (BusinessConsoleFeature.MIRROR_FOR_MAC.isActive())
                changes.add(createMirrorSettings(origin, brand, ip, StationPlatform.MAC));
        } else {
            // Disabling still writes a table row, with an empty host and the configured port,
            // rather than writing no row.
            changes.add(createMirrorSettings(origin, brand, "", StationPlatform.WIN_WKS));
            changes.add(createMirrorSettings(origin, brand, "", StationPlatform.WIN_SRV));
            if (BusinessConsoleFeature.MIRROR_FOR_MAC.isActive())
                changes.add(createMirrorSettings(origin, brand, "", StationPlatform.MAC));
        }

        // The fallback flag is written only for the two Windows platforms, even when MAC is
        // included.
        changes.add(createFallbackSetting(origin, brand, useFallback, StationPlatform.WIN_WKS));
        changes.add(createFallbackSetting(origin, brand, useFallback, StationPlatform.WIN_SRV));

        // The same changes list is applied to each policy in order.
        for (ByteString settingId : settingsIds) {
            try {
                managedSettings.updateSetting(settingId)
                        .withSettings(changes)
                        .populate();
            } catch (UnsavedSettingException e) {
                // The exception's own setting ID and name are used in the message, which may
                // identify a different setting than the loop variable.
                throw new BusinessConsoleException("Setting with id= " + e.getSettingId() + " and with name= " + e.getSettingName() + " has unsaved changes. Cannot modify it.");
            } catch (SettingPopulationException exc) {
                throw new BusinessConsoleException("Setting with id=" + settingId + " cannot be updated since it contains unsupported settings: " + exc.getMessage());
            }
        }
    }

    private SimplePolicyValue createMirrorStatus(CompanyOrigin origin, Brand brand, boolean turnOnMirror, StationPlatform stationPlatform) {
        return SimplePolicyValue.newValue()
                .ofType(Boolean.class)
                .havingValue(turnOnMirror)
                .on(stationPlatform)
                .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_STATUS))
                .from(origin, brand)
                .build();
    }

    /**
     * Builds a table with exactly one row of two cells: the host as a String and the port as a
     * Long. The port is widened from the configured int, so the default 4158 becomes 4158L.
     */
    private TablePolicyValue createMirrorSettings(CompanyOrigin origin, Brand brand, String ip, StationPlatform stationPlatform) {
        return TablePolicyValue.newTable()
                .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_IP_ADDRESSES))
                .on(stationPlatform)
                .from(origin, brand)
                .withRow(TablePolicyValue.Row.ofCells(
                        SimplePolicyValue.newValue()
                                .ofType(String.class)
                                .havingValue(ip)
                                .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_HOST))
                                .on(stationPlatform)
                                .from(origin, brand)
                                .build(),

                        SimplePolicyValue.newValue()
                                .ofType(Long.class)
                                .havingValue((long) settings.getMirrorPort())
                                .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_PORT))
                                .on(stationPlatform)
                                .from(origin, brand)
                                .build()

                ))
                .build();
    }

    private SimplePolicyValue createFallbackSetting(CompanyOrigin origin, Brand brand, boolean useFallback, StationPlatform stationPlatform) {
        return SimplePolicyValue.newValue()
                .path(PolicyValuePath.fromCompactForm(SETTINGS_MIRROR_USE_FALLBACK))
                .ofType(Boolean.class)
                .havingValue(useFallback)
                .on(stationPlatform)
                .from(origin, brand)
                .build();
    }

    /**
     * Returns the IDs in the order the service gives them; the list may be empty.
     */
    private List<ByteString> collectPolicies(ByteString companyId) {
        Collection<PolicyView> policiesToUpdate = policyService.getViewByCompany(companyId, null);

        // skip policies with unsaved changes
        List<ByteString> filteredPolicyIds = policiesToUpdate.stream()
                .filter(p -> !p.isUnsavedChanges())
                .map(PolicyView::getId)
                .collect(Collectors.toList());

        return filteredPolicyIds;
    }
}
