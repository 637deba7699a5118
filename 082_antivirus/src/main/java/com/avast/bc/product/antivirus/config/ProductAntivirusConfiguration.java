/*
 * Spring configuration that registers two beans for the antivirus product. The first is a fixed
 * list of Windows versions under the bean name osFrozenOn_WinAV18x8. The second is the mapping
 * provider, which translates between license features, the application's ProviderType and
 * FeatureType model enums, and the enums nested in the AvastProvidersInfo and AvastFeaturesInfo
 * messages. That provider is assembled from four maps built in one method and handed over as
 * read-only views. The two license-keyed maps share no key, so each license feature resolves
 * either to a provider type or to a feature type, never to both.
 */
package com.avast.bc.product.antivirus.config;

import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_BPC;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_HDS;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_PWDMAN;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_RESCUEDISK;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SECDNS;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SECURELINE;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SFZONE;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SHREDDER;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SNX;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SWHEALTH;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_WEBCAM;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_WEBREP;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_EXCH;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_FIL;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_IDP;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_MAI;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_SHP;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_SPM;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_WEB;

import com.avast.bc.product.antivirus.AvastBusinessFeaturesMappingProvider;
import com.avast.bc.product.antivirus.AvastBusinessFeaturesMappingProviderImpl;
import com.avast.bc.product.antivirus.model.status.feature.FeatureType;
import com.avast.bc.product.antivirus.model.status.provider.ProviderType;
import com.avast.bc.proto.AvastStatusAV.AvastFeaturesInfo;
import com.avast.bc.proto.AvastStatusAV.AvastProvidersInfo;
import com.avast.bc.station.model.StationOs;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProductAntivirusConfiguration {

    /**
     * The explicit bean name lets an injection point select this list by that name. Arrays.asList
     * returns a fixed-size list: set works, but add and remove throw
     * UnsupportedOperationException.
     */
    @Bean(name = "osFrozenOn_WinAV18x8")
    public List<StationOs> osFrozenOn_WinAV18x8() {
        return Arrays.asList(StationOs.WIN_2000, StationOs.WIN_XP, StationOs.WIN_XP_64, StationOs.WIN_VISTA,
                StationOs.WIN_SERVER_2003, StationOs.WIN_SERVER_2003_R2, StationOs.WIN_SERVER_2008,
                StationOs.WIN_SERVER_HOME, StationOs.WIN_STORAGE_SERVER_2003);
    }

    /**
     * Builds all four lookup tables fresh on each call; as a default-scoped singleton bean, this
     * runs once per application context.
     */
    @Bean
    public AvastBusinessFeaturesMappingProvider avastFeaturesToLicenseFeaturesMappingProvider() {
        // License feature to the message's provider type, nine entries. ALC_CMP_SECDNS and
        // ALC_CMP_WEBCAM are keyed here together with the shield features, not in the feature map
        // below.
        Map<BCLicenseFeature, AvastProvidersInfo.AvastProviderInfo.ProviderType> licenseFeatureToProviderTypeGpbMap = Maps.newHashMap();
        licenseFeatureToProviderTypeGpbMap.put(ALC_SHL_FIL, AvastProvidersInfo.AvastProviderInfo.ProviderType.FileSystemShield);
        licenseFeatureToProviderTypeGpbMap.put(ALC_SHL_MAI, AvastProvidersInfo.AvastProviderInfo.ProviderType.EmailShield);
        licenseFeatureToProviderTypeGpbMap.put(ALC_SHL_WEB, AvastProvidersInfo.AvastProviderInfo.ProviderType.WebShield);
        licenseFeatureToProviderTypeGpbMap.put(ALC_SHL_SPM, AvastProvidersInfo.AvastProviderInfo.ProviderType.AntispamShield);
        licenseFeatureToProviderTypeGpbMap.put(ALC_SHL_SHP, AvastProvidersInfo.AvastProviderInfo.ProviderType.SharepointShield);
        licenseFeatureToProviderTypeGpbMap.put(ALC_SHL_EXCH, AvastProvidersInfo.AvastProviderInfo.ProviderType.ExchangeShield);
        licenseFeatureToProviderTypeGpbMap.put(ALC_SHL_IDP, AvastProvidersInfo.AvastProviderInfo.ProviderType.BehaviorShield);
        licenseFeatureToProviderTypeGpbMap.put(ALC_CMP_SECDNS, AvastProvidersInfo.AvastProviderInfo.ProviderType.SecureDnsShield);
        licenseFeatureToProviderTypeGpbMap.put(ALC_CMP_WEBCAM, AvastProvidersInfo.AvastProviderInfo.ProviderType.WebcamShield);

        // Model ProviderType to the message's provider type, nine entries. ANTI_RANSOMWARE_SHIELD
        // appears here but has no license feature in the map above, and AntispamShield is
        // reachable from ALC_SHL_SPM above but has no model key here. The two provider maps
        // therefore cover different sets of values.
        Map<ProviderType, AvastProvidersInfo.AvastProviderInfo.ProviderType> providerTypeModelToProviderTypeGpbMap = Maps.newHashMap();
        providerTypeModelToProviderTypeGpbMap.put(ProviderType.FILE_SYSTEM_SHIELD, AvastProvidersInfo.AvastProviderInfo.ProviderType.FileSystemShield);
        providerTypeModelToProviderTypeGpbMap.put(ProviderType.EMAIL_SHIELD, AvastProvidersInfo.AvastProviderInfo.ProviderType.EmailShield);
        providerTypeModelToProviderTypeGpbMap.put(ProviderType.WEB_SHIELD, AvastProvidersInfo.AvastProviderInfo.ProviderType.WebShield);
        providerTypeModelToProviderTypeGpbMap.put(ProviderType.SHAREPOINT_SHIELD, AvastProvidersInfo.AvastProviderInfo.ProviderType.SharepointShield);
        providerTypeModelToProviderTypeGpbMap.put(ProviderType.EXCHANGE_SHIELD, AvastProvidersInfo.AvastProviderInfo.ProviderType.ExchangeShield);
        providerTypeModelToProviderTypeGpbMap.put(ProviderType.BEHAVIOR_SHIELD, AvastProvidersInfo.AvastProviderInfo.ProviderType.BehaviorShield);
        providerTypeModelToProviderTypeGpbMap.put(ProviderType.SECURE_DNS_SHIELD, AvastProvidersInfo.AvastProviderInfo.ProviderType.SecureDnsShield);
        providerTypeModelToProviderTypeGpbMap.put(ProviderType.WEBCAM_SHIELD, AvastProvidersInfo.AvastProviderInfo.ProviderType.WebcamShield);
        providerTypeModelToProviderTypeGpbMap.put(ProviderType.ANTI_RANSOMWARE_SHIELD, AvastProvidersInfo.AvastProviderInfo.ProviderType.AntiRansomwareShield);

        // License feature to the message's feature type, ten entries, none of them shared with the
        // provider map's keys.
        Map<BCLicenseFeature, AvastFeaturesInfo.AvastFeatureInfo.FeatureType> licenseFeatureToFeatureTypeGpbMap = Maps.newHashMap();
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_SNX, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SandboxFeature);
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_SFZONE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SafeZoneFeature);
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_SHREDDER, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.DataShredderFeature);
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_WEBREP, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.BrowserProectionFeature);
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_SWHEALTH, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SwUpdaterFeature);
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_SECURELINE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SecureLineFeature);
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_RESCUEDISK, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.RescueDiskFeature);
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_BPC, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.BrowserCleanupFeature);
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_HDS, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.WifiInspectorFeature);
        licenseFeatureToFeatureTypeGpbMap.put(ALC_CMP_PWDMAN, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.PassworManagerFeature);

        // Model FeatureType to the message's feature type, ten entries. They cover exactly the ten
        // values of the license map above, so every feature type reachable from a license feature
        // also has a model counterpart.
        Map<FeatureType, AvastFeaturesInfo.AvastFeatureInfo.FeatureType> featureTypeModelToFeatureTypeGpbMap = Maps.newHashMap();
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.SANDBOX_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SandboxFeature);
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.SAFE_ZONE_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SafeZoneFeature);
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.DATA_SHREDDER_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.DataShredderFeature);
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.BROWSER_PROTECTION_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.BrowserProectionFeature);
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.SW_UPDATER_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SwUpdaterFeature);
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.SECURE_LINE_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SecureLineFeature);
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.RESCUE_DISK_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.RescueDiskFeature);
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.BROWSER_CLEANUP_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.BrowserCleanupFeature);
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.WIFI_INSPECTOR_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.WifiInspectorFeature);
        featureTypeModelToFeatureTypeGpbMap.put(FeatureType.PASSWORD_MANAGER_FEATURE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.PassworManagerFeature);

        // Each map is wrapped in an unmodifiable view, and the backing HashMaps are local and go
        // out of scope here, so the provider's tables cannot change after construction. HashMap
        // defines no iteration order, so these maps are fit for lookups only. The argument order
        // is the two provider maps (license-keyed, then model-keyed), followed by the two feature
        // maps in the same order.
        return new AvastBusinessFeaturesMappingProviderImpl(Collections.unmodifiableMap(licenseFeatureToProviderTypeGpbMap),
                Collections.unmodifiableMap(providerTypeModelToProviderTypeGpbMap), Collections.unmodifiableMap(licenseFeatureToFeatureTypeGpbMap),
                Collections.unmodifiableMap(featureTypeModelToFeatureTypeGpbMap));
    }

}
