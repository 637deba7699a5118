/*
 * Turns antivirus status reports into the list of license features they show as installed, and
 * translates between model enums, license features and GPB enums using four maps supplied to the
 * constructor. Each of the three status entry points (raw blob, parsed GPB status, model status
 * info) gathers features from the providers section, then the features section, then the firewall
 * section. Model provider and feature types are first translated to their GPB type, then looked up
 * in reverse in the maps keyed by license feature. Forward lookups are plain map gets; reverse
 * lookups scan the map entries in iteration order.
 */
package com.avast.bc.product.antivirus;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.product.antivirus.model.status.AvastStatusInfo;
import com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo;
import com.avast.bc.product.antivirus.model.status.feature.AvastFeaturesInfo;
import com.avast.bc.product.antivirus.model.status.feature.FeatureType;
import com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo;
import com.avast.bc.product.antivirus.model.status.provider.AvastProviderInfo;
import com.avast.bc.product.antivirus.model.status.provider.AvastProvidersInfo;
import com.avast.bc.product.antivirus.model.status.provider.ProviderType;
import com.avast.bc.proto.AvastStatusAV;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class AvastBusinessFeaturesMappingProviderImpl implements AvastBusinessFeaturesMappingProvider {
    /**
     * Keyed by license feature; toProvider(BCLicenseFeature) reads it directly, and
     * fromProvider(GPB type) scans it in reverse.
     */
    private final Map<BCLicenseFeature, AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType> licenseFeatureToProviderTypeGpbMap;
    /**
     * Used only by toProvider(ProviderType), the first step of fromProvider(ProviderType).
     */
    private final Map<ProviderType, AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType> providerTypeModelToProviderTypeGpbMap;
    /**
     * Keyed by license feature; toFeature(BCLicenseFeature) reads it directly, and fromFeature(GPB
     * type) scans it in reverse.
     */
    private final Map<BCLicenseFeature, AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType> licenseFeatureToFeatureTypeGpbMap;
    /**
     * Used only by toFeature(FeatureType), the first step of fromFeature(FeatureType).
     */
    private final Map<FeatureType, AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType> featureTypeModelToFeatureTypeGpbMap;

    public AvastBusinessFeaturesMappingProviderImpl(Map<BCLicenseFeature, AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType> licenseFeatureToProviderTypeGpbMap,
            Map<ProviderType, AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType> providerTypeModelToProviderTypeGpbMap,
            Map<BCLicenseFeature, AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType> licenseFeatureToFeatureTypeGpbMap,
            Map<FeatureType, AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType> featureTypeModelToFeatureTypeGpbMap) {
        // The maps are stored by reference, so later changes a caller makes to them change what
        // this mapper returns.
        this.licenseFeatureToProviderTypeGpbMap = licenseFeatureToProviderTypeGpbMap;
        this.providerTypeModelToProviderTypeGpbMap = providerTypeModelToProviderTypeGpbMap;
        this.licenseFeatureToFeatureTypeGpbMap = licenseFeatureToFeatureTypeGpbMap;
        this.featureTypeModelToFeatureTypeGpbMap = featureTypeModelToFeatureTypeGpbMap;
    }

    @Override
    public List<BCLicenseFeature> fromAvastStatusBlob(ByteString avastStatusBlob) {
        // Stays null for a null or empty blob, and fromAvastStatus then returns an empty list
        // without any parsing.
        AvastStatusAV.AvastStatus avastStatus = null;
        try {
            if (avastStatusBlob != null && !avastStatusBlob.isEmpty()) {
                avastStatus = AvastStatusAV.AvastStatus.parseFrom(avastStatusBlob);
            }
        } catch (InvalidProtocolBufferException e) {
            // A malformed blob is rethrown as BusinessConsoleException with INVALID_GPB_DATA, so
            // the caller gets an error rather than a partial list.
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
        }
        return fromAvastStatus(avastStatus);
    }

    @Override
    public List<BCLicenseFeature> fromAvastStatusInfo(AvastStatusInfo statusInfo) {
        // Results are appended as providers, then features, then firewall, and duplicates are
        // kept: two providers mapping to the same license feature add it twice.
        List<BCLicenseFeature> installedFeatures = new ArrayList<>();
        if (statusInfo == null) {
            return installedFeatures;
        }

        final AvastProvidersInfo avastProvidersInfo = statusInfo.getProvidersInfoData();
        if (avastProvidersInfo != null) {
            final List<AvastProviderInfo> avastProviderInfoList = avastProvidersInfo.getProvidersList();

            // Entries with a null type are dropped before lookup, and types with no mapping are
            // dropped through the empty Optional.
            if (avastProviderInfoList != null) {
                installedFeatures.addAll(avastProviderInfoList.stream()
                        .map(AvastProviderInfo::getType)
                        .filter(Objects::nonNull)
                        .map(this::fromProvider)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(Collectors.toList()));
            }
        }

        final AvastFeaturesInfo avastFeaturesInfo = statusInfo.getFeaturesInfoData();
        if (avastFeaturesInfo != null) {
            final List<AvastFeatureInfo> avastFeatureInfoList = avastFeaturesInfo.getFeaturesList();

            if (avastFeatureInfoList != null) {
                installedFeatures.addAll(avastFeatureInfoList.stream()
                        .map(AvastFeatureInfo::getType)
                        .filter(Objects::nonNull)
                        .map(this::fromFeature)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(Collectors.toList()));
            }
        }

        final AvastFirewallInfo avastFirewallInfo = statusInfo.getFirewallInfoData();
        // The firewall counts as installed whenever a firewall section with a non-null status is
        // present, whatever that status value is.
        if (avastFirewallInfo != null && avastFirewallInfo.getStatus() != null) {
            installedFeatures.add(BCLicenseFeature.ALC_CMP_FW);
        }
        return installedFeatures;
    }

    @Override
    public List<BCLicenseFeature> fromAvastStatus(AvastStatusAV.AvastStatus avastStatus) {
        List<BCLicenseFeature> installedFeatures = new ArrayList<>();
        // A null status gives an empty, modifiable list, the same result as a status with no
        // sections.
        if (avastStatus == null) {
            return installedFeatures;
        }

        // Uses protobuf presence checks, so sections the sender left unset add nothing.
        if (avastStatus.hasProvidersInfoData()) {
            final AvastStatusAV.AvastProvidersInfo providers = avastStatus.getProvidersInfoData();
            if (providers != null) {
                // Each provider type is reverse-looked up; types no license feature maps to are
                // silently skipped.
                installedFeatures.addAll(providers.getAvastProviderInfoList().stream()
                    .map(provider -> fromProvider(provider.getType()))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .collect(Collectors.toList()));
            }
        }

        if (avastStatus.hasFeaturesInfoData()) {
            final AvastStatusAV.AvastFeaturesInfo features = avastStatus.getFeaturesInfoData();
            if (features != null) {
                installedFeatures.addAll(features.getAvastFeatureInfoList().stream()
                    .map(feature -> fromFeature(feature.getType()))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .collect(Collectors.toList()));
            }
        }

        // Only presence of the firewall section is checked here, while the model path also needs a
        // non-null status.
        if (avastStatus.hasFirewallInfoData()) {
            installedFeatures.add(BCLicenseFeature.ALC_CMP_FW);
        }
        return installedFeatures;
    }

    @Override
    public Optional<BCLicenseFeature> fromProvider(AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType provider) {
        // Linear reverse lookup over all entries. If features A and B both map to GPB type X,
        // fromProvider(X) returns whichever of A or B the map iterates first. With non-null map
        // values, a null argument matches nothing and gives empty.
        return licenseFeatureToProviderTypeGpbMap.entrySet().stream()
                .filter(entry -> entry.getValue().equals(provider))
                .map(Map.Entry::getKey)
                .findFirst();
    }

    @Override
    public Optional<BCLicenseFeature> fromFeature(AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType feature) {
        // Same reverse scan as fromProvider: with several license features mapped to one GPB type,
        // the first in map iteration order wins.
        return licenseFeatureToFeatureTypeGpbMap.entrySet().stream()
                .filter(entry -> entry.getValue().equals(feature))
                .map(Map.Entry::getKey)
                .findFirst();
    }

    @Override
    public Optional<BCLicenseFeature> fromProvider(ProviderType provider) {
        // Two-step translation: model type to GPB type, then GPB type to license feature by
        // reverse scan. The result is empty when either step has no mapping.
        final Optional<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType> maybeProvider = toProvider(provider);
        if (!maybeProvider.isPresent()) {
            return Optional.empty();
        }
        return fromProvider(maybeProvider.get());
    }

    @Override
    public Optional<BCLicenseFeature> fromFeature(FeatureType feature) {
        // Mirrors fromProvider(ProviderType): empty if the model feature type has no GPB mapping
        // or no license feature maps to that GPB type.
        final Optional<AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType> maybeFeature = toFeature(feature);
        if (!maybeFeature.isPresent()) {
            return Optional.empty();
        }
        return fromFeature(maybeFeature.get());
    }

    @Override
    public Optional<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType> toProvider(ProviderType provider) {
        // A key missing from the map becomes an empty Optional instead of null.
        return Optional.ofNullable(providerTypeModelToProviderTypeGpbMap.get(provider));
    }

    @Override
    public Optional<AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType> toFeature(FeatureType feature) {
        return Optional.ofNullable(featureTypeModelToFeatureTypeGpbMap.get(feature));
    }

    @Override
    public Optional<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType> toProvider(BCLicenseFeature feature) {
        // Direct forward lookup, the inverse of the reverse scan in fromProvider(GPB type).
        return Optional.ofNullable(licenseFeatureToProviderTypeGpbMap.get(feature));
    }

    @Override
    public Optional<AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType> toFeature(BCLicenseFeature feature) {
        return Optional.ofNullable(licenseFeatureToFeatureTypeGpbMap.get(feature));
    }
}
