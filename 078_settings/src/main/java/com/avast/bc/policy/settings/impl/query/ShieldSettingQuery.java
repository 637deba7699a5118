/*
 * Builds the install and enable state of each shield on a station for one policy setting. Fixed
 * tables, filled in the constructor, list the shields offered on each platform and the two boolean
 * setting paths for each shield: one for install, one for enabled. queryShieldsSettings chooses
 * one of three routes. With the device-override toggle active and overriding enabled on the
 * station, install flags come from the station's overridden components. Otherwise install flags
 * come from the policy, and installability comes from the override resolver or, with the toggle
 * off, from the platform not being MAC.
 */
package com.avast.bc.policy.settings.impl.query;

import static com.avast.bc.common.model.db.StationPlatform.MAC;
import static com.avast.bc.common.model.db.StationPlatform.WIN_SRV;
import static com.avast.bc.common.model.db.StationPlatform.WIN_WKS;
import static com.avast.bc.policy.settings.impl.query.CommonSettingPaths.*;
import static com.avast.bc.common.model.db.BCLicenseFeature.*;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.policy.settings.model.ShieldSettings;
import com.avast.bc.product.StationComponentOverrideResolver;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ShieldSettingQuery {

    private final StationComponentOverrideResolver stationComponentOverrideResolver;

    private final SettingValueQuery settingValueQuery;

    /**
     * Shields offered per platform, in the order results are returned; only MAC, WIN_WKS and
     * WIN_SRV have entries, so get returns null for any other platform.
     */
    private Map<StationPlatform, List<BCLicenseFeature>> mapPlatformsToShields = new HashMap<>();

    /**
     * Every shield in the platform lists has an entry in both path maps; a shield added to a
     * platform list without its two paths would put null paths into the query and the result
     * lookups.
     */
    private Map<BCLicenseFeature, CommonSettingPaths> mapShieldToInstallPath = new HashMap<>();
    private Map<BCLicenseFeature, CommonSettingPaths> mapShieldToEnabledPath = new HashMap<>();

    @Inject
    public ShieldSettingQuery(StationComponentOverrideResolver stationComponentOverrideResolver, SettingValueQuery settingValueQuery) {
        this.stationComponentOverrideResolver = stationComponentOverrideResolver;
        this.settingValueQuery = settingValueQuery;

        mapPlatformsToShields.put(MAC, Arrays.asList(ALC_SHL_FIL, ALC_SHL_MAI, ALC_SHL_WEB));
        mapPlatformsToShields.put(WIN_WKS, Arrays.asList(ALC_SHL_FIL, ALC_SHL_MAI, ALC_SHL_WEB, ALC_SHL_IDP, ALC_CMP_SECDNS, ALC_CMP_WEBCAM, ALC_CMP_FW, ALC_SHL_SPM));
        mapPlatformsToShields.put(WIN_SRV, Arrays.asList(ALC_SHL_FIL, ALC_SHL_MAI, ALC_SHL_WEB, ALC_SHL_SPM, ALC_SHL_SHP, ALC_SHL_EXCH));


        mapShieldToInstallPath.put(ALC_SHL_FIL, FEATURE_INSTALLABILITY_FILE_SHIELD);
        mapShieldToEnabledPath.put(ALC_SHL_FIL, ENABLED_FILE_SYSTEM_SHIELD);

        mapShieldToInstallPath.put(ALC_SHL_MAI, FEATURE_INSTALLABILITY_MAIL_SHIELD);
        mapShieldToEnabledPath.put(ALC_SHL_MAI, ENABLED_MAIL_SHIELD);

        mapShieldToInstallPath.put(ALC_SHL_WEB, FEATURE_INSTALLABILITY_WEB_SHIELD);
        mapShieldToEnabledPath.put(ALC_SHL_WEB, ENABLED_WEB_SHIELD);

        mapShieldToInstallPath.put(ALC_SHL_IDP, FEATURE_INSTALLABILITY_BEHAVIOUR_SHIELD);
        mapShieldToEnabledPath.put(ALC_SHL_IDP, ENABLED_BEHAVIOUR_SHIELD);

        mapShieldToInstallPath.put(ALC_CMP_SECDNS, FEATURE_INSTALLABILITY_SEC_DNS);
        mapShieldToEnabledPath.put(ALC_CMP_SECDNS, ENABLED_SEC_DNS_SHIELD);

        mapShieldToInstallPath.put(ALC_CMP_WEBCAM, FEATURE_INSTALLABILITY_WEBCAM_SHIELD);
        mapShieldToEnabledPath.put(ALC_CMP_WEBCAM, ENABLED_WEBCAM_SHIELD);

        mapShieldToInstallPath.put(ALC_CMP_FW, FEATURE_INSTALLABILITY_FIREWALL);
        mapShieldToEnabledPath.put(ALC_CMP_FW, ENABLED_FIREWALL);

        mapShieldToInstallPath.put(ALC_SHL_SPM, FEATURE_INSTALLABILITY_ANTISPAM);
        mapShieldToEnabledPath.put(ALC_SHL_SPM, ENABLED_ANTISPAM_SHIELD);

        mapShieldToInstallPath.put(ALC_SHL_SHP, FEATURE_INSTALLABILITY_SHAREPOINT);
        mapShieldToEnabledPath.put(ALC_SHL_SHP, ENABLED_SHAREPOINT);

        mapShieldToInstallPath.put(ALC_SHL_EXCH, FEATURE_INSTALLABILITY_EXCHANGE);
        mapShieldToEnabledPath.put(ALC_SHL_EXCH, ENABLED_EXCHANGE);
    }


    /**
     * The setting id must be non-empty and the station non-null; the feature toggle decides
     * whether device component overrides are consulted at all.
     */
    Collection<ShieldSettings> queryShieldsSettings(ByteString settingId, Station station) {
        ArgumentAssertion.mustNotBeNullOrEmpty(settingId, "Setting id");
        ArgumentAssertion.mustNotBeNull(station, "Station");

        StationPlatform platform = station.getPlatform();
        StationPlatform.checkStationPlatform(platform);

        if (BusinessConsoleFeature.MANAGED_POLICY_READS_ALSO_DEVICE_COMPONENT_OVERRIDES.isActive()) {
            return collectShieldSettingsWithPossibleComponentOverriding(settingId, station);
        } else {
            return collectShieldSettingBasedOnOnlyPolicy(settingId, station.getPlatform());
        }
    }

    private Collection<ShieldSettings> collectShieldSettingsWithPossibleComponentOverriding(ByteString settingId, Station station) {
        // Only stations with component overriding enabled take the override route; the rest read
        // install state from the policy, with installability decided by the resolver.
        if (stationComponentOverrideResolver.hasEnabledComponentOverriding(station)) {
            return collectShieldSettingsWhenComponentOverridingIsEnabled(settingId, station);
        } else {
            return collectShieldSettingsBasedOnPolicy(settingId, station);
        }
    }

    private Collection<ShieldSettings> collectShieldSettingsWhenComponentOverridingIsEnabled(ByteString settingId, Station station) {
        StationPlatform platform = station.getPlatform();
        // Only enabled paths are queried here, because install state comes from the overridden
        // component list and every shield is reported installable. For example, a WIN_WKS station
        // whose overridden list holds only ALC_CMP_FW gets install=true for the firewall alone,
        // while enabled is read from the policy for all eight shields.
        List<BCLicenseFeature> overriddenFeatures = stationComponentOverrideResolver.getStationOverriddenComponents(station);
        List<BCLicenseFeature> shields = mapPlatformsToShields.get(platform);
        List<CommonSettingPaths> shieldSettings = shields.stream()
                .map(mapShieldToEnabledPath::get)
                .collect(Collectors.toList());

        Map<CommonSettingPaths, Boolean> settingValues = settingValueQuery.queryBooleanValues(settingId, shieldSettings, platform);
        return shields.stream()
                .map(shield -> {
                    boolean overrideEnabled = overriddenFeatures.contains(shield);
                    // Boolean.TRUE.equals treats a path absent from the result map, or a null
                    // value, as disabled.
                    return ShieldSettings.builder()
                            .withShield(shield)
                            .withInstallable(true)
                            .withInstall(overrideEnabled)
                            .withEnabled(Boolean.TRUE.equals(settingValues.get(mapShieldToEnabledPath.get(shield))))
                            .build();
                }).collect(Collectors.toList());
    }

    private Collection<ShieldSettings> collectShieldSettingsBasedOnPolicy(ByteString settingId, Station station) {
        return collectShieldSetting(stationComponentOverrideResolver.supportsManagingComponentsByPolicy(station), settingId, station.getPlatform());
    }

    private Collection<ShieldSettings> collectShieldSettingBasedOnOnlyPolicy(ByteString settingId, StationPlatform platform) {
        // With the override toggle off, MAC shields are never installable and shields on every
        // other platform always are.
        return collectShieldSetting(platform != MAC, settingId, platform);
    }

    /**
     * When installable, two paths per shield are queried, install then enabled, so a WIN_SRV
     * station asks for twelve paths; otherwise only one enabled path per shield is queried, e.g.
     * three for MAC.
     */
    private Collection<ShieldSettings> collectShieldSetting(boolean installable, ByteString settingId, StationPlatform platform) {
        List<BCLicenseFeature> shields = mapPlatformsToShields.get(platform);
        List<CommonSettingPaths> shieldSettings = shields.stream()
                .map(shield -> installable? Arrays.asList(mapShieldToInstallPath.get(shield), mapShieldToEnabledPath.get(shield)) : Collections.singletonList(mapShieldToEnabledPath.get(shield)))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        Map<CommonSettingPaths, Boolean> settingValues = settingValueQuery.queryBooleanValues(settingId, shieldSettings, platform);
        // Results follow the platform list order. A non-installable shield is reported with
        // install=true, so only its enabled flag varies; a missing or null queried value counts as
        // false.
        return shields.stream()
                .map(shield -> ShieldSettings.builder()
                        .withShield(shield).withInstallable(installable)
                        .withInstall(installable ? Boolean.TRUE.equals(settingValues.get(mapShieldToInstallPath.get(shield))) : true)
                        .withEnabled(Boolean.TRUE.equals(settingValues.get(mapShieldToEnabledPath.get(shield))))
                        .build())
                .collect(Collectors.toList());
    }
}
