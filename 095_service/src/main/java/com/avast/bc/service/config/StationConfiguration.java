/*
 * Builds the station protection status aggregator as a Spring bean. It hands the aggregator the
 * injected repositories and manager, plus three fixed lookup tables. The first table maps license
 * features to protection shield provider types reported in station status. The second maps license
 * features to component feature types. The third is a set of internal features to hide. All three
 * are wrapped unmodifiable, so the aggregator cannot change them after startup.
 */
package com.avast.bc.service.config;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.proto.AvastStatusAV.AvastFeaturesInfo;
import com.avast.bc.proto.AvastStatusAV.AvastProvidersInfo;
import com.avast.bc.proto.AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType;
import com.avast.bc.service.component.aggregator.StationProtectionStatusAggregator;
import com.avast.bc.service.component.aggregator.StationProtectionStatusAggregatorImpl;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.service.component.station.StationReleaseInfoStore;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class StationConfiguration {

    /**
     * Spring supplies the three parameters from other beans in the context when creating this
     * bean.
     */
    @Bean
    public StationProtectionStatusAggregator stationProtectionStatusAggregator(InstalledProductsRepository installedProductsRepository,
                                                                               StationReleaseInfoStore stationReleaseInfoStore,
                                                                               AvastBusinessManager avastBusinessManager) {
        // Seven shield features, each mapped to the provider type that reports that shield in the
        // station status.
        Map<BCLicenseFeature, AvastProvidersInfo.AvastProviderInfo.ProviderType> avastShieldsToFeatures = Maps.newHashMap();
        avastShieldsToFeatures.put(BCLicenseFeature.ALC_SHL_FIL, ProviderType.FileSystemShield);
        avastShieldsToFeatures.put(BCLicenseFeature.ALC_SHL_MAI, ProviderType.EmailShield);
        avastShieldsToFeatures.put(BCLicenseFeature.ALC_SHL_WEB, ProviderType.WebShield);
        avastShieldsToFeatures.put(BCLicenseFeature.ALC_SHL_SPM, ProviderType.AntispamShield);
        avastShieldsToFeatures.put(BCLicenseFeature.ALC_SHL_SHP, ProviderType.SharepointShield);
        avastShieldsToFeatures.put(BCLicenseFeature.ALC_SHL_EXCH, ProviderType.ExchangeShield);
        avastShieldsToFeatures.put(BCLicenseFeature.ALC_SHL_IDP, ProviderType.BehaviorShield);

        // Six component features, each mapped to its feature type in the status feature info. A
        // license feature missing from both maps has no entry for the aggregator to look up.
        Map<BCLicenseFeature, AvastFeaturesInfo.AvastFeatureInfo.FeatureType> avastFeaturesToFeatures = Maps.newHashMap();
        avastFeaturesToFeatures.put(BCLicenseFeature.ALC_CMP_SNX, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SandboxFeature);
        avastFeaturesToFeatures.put(BCLicenseFeature.ALC_CMP_SFZONE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SafeZoneFeature);
        avastFeaturesToFeatures.put(BCLicenseFeature.ALC_CMP_SHREDDER, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.DataShredderFeature);
        avastFeaturesToFeatures.put(BCLicenseFeature.ALC_CMP_SWHEALTH, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SwUpdaterFeature);
        avastFeaturesToFeatures.put(BCLicenseFeature.ALC_CMP_SECURELINE, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SecureLineFeature);
        avastFeaturesToFeatures.put(BCLicenseFeature.ALC_CMP_BPC, AvastFeaturesInfo.AvastFeatureInfo.FeatureType.BrowserCleanupFeature);

        // Two internal features kept in a separate set to be hidden, rather than mapped to a
        // status type.
        Set<BCLicenseFeature> hiddenInternalFeatures = Sets.newHashSet();
        hiddenInternalFeatures.add(BCLicenseFeature.ALC_CMP_CORE);
        hiddenInternalFeatures.add(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);

        // The mutable collections are wrapped before being handed over, so any write through the
        // aggregator throws instead of changing the shared tables.
        StationProtectionStatusAggregatorImpl stationProtectionStatusAggregator = new StationProtectionStatusAggregatorImpl(
                installedProductsRepository,
                stationReleaseInfoStore,
                avastBusinessManager,
                Collections.unmodifiableMap(avastShieldsToFeatures),
                Collections.unmodifiableMap(avastFeaturesToFeatures),
                Collections.unmodifiableSet(hiddenInternalFeatures)
        );
        return stationProtectionStatusAggregator;
    }

}
