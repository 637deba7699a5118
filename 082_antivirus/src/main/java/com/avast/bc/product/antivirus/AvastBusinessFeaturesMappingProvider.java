package com.avast.bc.product.antivirus;

import com.avast.bc.product.antivirus.model.status.AvastStatusInfo;
import com.avast.bc.product.antivirus.model.status.feature.FeatureType;
import com.avast.bc.product.antivirus.model.status.provider.ProviderType;
import com.avast.bc.proto.AvastStatusAV;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

/**
 * Translates between license features, the status model types and the GPB status types. Lookups
 * that find no mapping return an empty Optional.
 */
public interface AvastBusinessFeaturesMappingProvider {
    List<BCLicenseFeature> fromAvastStatusBlob(ByteString avastStatusBlob);

    List<BCLicenseFeature> fromAvastStatusInfo(AvastStatusInfo status);

    /**
     * The list may hold the same license feature more than once when several entries map to it.
     */
    List<BCLicenseFeature> fromAvastStatus(AvastStatusAV.AvastStatus status);

    Optional<BCLicenseFeature> fromProvider(ProviderType provider);

    Optional<BCLicenseFeature> fromFeature(FeatureType feature);

    /**
     * This and the next overload search the license-feature maps in reverse for the given GPB
     * type.
     */
    Optional<BCLicenseFeature> fromProvider(AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType provider);

    Optional<BCLicenseFeature> fromFeature(AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType feature);

    /**
     * Maps a model type straight to its GPB type; no license feature is involved.
     */
    Optional<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType> toProvider(ProviderType provider);

    Optional<AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType> toFeature(FeatureType feature);

    /**
     * Returns the GPB provider type mapped to the given license feature.
     * @param feature license feature.
     * @return optional GPB provider type.
     */
    Optional<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType> toProvider(BCLicenseFeature feature);

    /**
     * Returns the GPB feature type mapped to the given license feature.
     * @param feature license feature.
     * @return optional GPB feature type.
     */
    Optional<AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType> toFeature(BCLicenseFeature feature);
}
