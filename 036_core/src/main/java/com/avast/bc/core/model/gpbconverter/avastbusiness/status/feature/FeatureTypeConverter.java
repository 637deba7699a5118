/*
 * Translates the feature kind between the protobuf enum and the model enum using two mirror-image
 * switches. Each switch covers the same eleven pairs. The protobuf constants are camel case and
 * the model constants are upper snake case, so a name-based lookup such as valueOf cannot replace
 * the explicit cases. A value with no case is rejected with IllegalArgumentException rather than
 * mapped to a fallback.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.feature;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.feature.FeatureType;
import com.avast.bc.proto.AvastStatusAV;

public class FeatureTypeConverter implements GpbModelConverter<AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType, FeatureType> {


    @Override
    public FeatureType toModel(AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType gpb) {
        // Switching on a null value throws NullPointerException before any case is checked.
        // AvastFeatureInfoConverter calls this only when the protobuf type field is set.
        switch (gpb) {
            case SandboxFeature:
                return FeatureType.SANDBOX_FEATURE;
            case SafeZoneFeature:
                return FeatureType.SAFE_ZONE_FEATURE;
            case DataShredderFeature:
                return FeatureType.DATA_SHREDDER_FEATURE;
            case SwUpdaterFeature:
                return FeatureType.SW_UPDATER_FEATURE;
            case SecureLineFeature:
                return FeatureType.SECURE_LINE_FEATURE;
            case BrowserCleanupFeature:
                return FeatureType.BROWSER_CLEANUP_FEATURE;
            case BrowserProectionFeature:
                return FeatureType.BROWSER_PROTECTION_FEATURE;
            case RescueDiskFeature:
                return FeatureType.RESCUE_DISK_FEATURE;
            case WifiInspectorFeature:
                return FeatureType.WIFI_INSPECTOR_FEATURE;
            case RealSiteFeature:
                return FeatureType.REAL_SITE_FEATURE;
            case PassworManagerFeature:
                return FeatureType.PASSWORD_MANAGER_FEATURE;
        }
        // This is reached only for a protobuf constant with no case above. The string
        // concatenation puts the constant's name into the message, which helps identify which
        // value needs a new case.
        throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
    }

    @Override
    public AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType toGpb(FeatureType model) {
        // The cases pair the same constants as in toModel, so a model constant converted here and
        // back through toModel returns itself. Any case added to one switch has to be added to the
        // other to keep that round trip.
        switch (model) {
            case SANDBOX_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SandboxFeature;
            case SAFE_ZONE_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SafeZoneFeature;
            case DATA_SHREDDER_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.DataShredderFeature;
            case SW_UPDATER_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SwUpdaterFeature;
            case SECURE_LINE_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.SecureLineFeature;
            case BROWSER_CLEANUP_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.BrowserCleanupFeature;
            case BROWSER_PROTECTION_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.BrowserProectionFeature;
            case RESCUE_DISK_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.RescueDiskFeature;
            case WIFI_INSPECTOR_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.WifiInspectorFeature;
            case REAL_SITE_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.RealSiteFeature;
            case PASSWORD_MANAGER_FEATURE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureType.PassworManagerFeature;
        }
        // This is reached only for a model constant with no case above. A null model fails
        // earlier, at the switch, with NullPointerException.
        throw new IllegalArgumentException("Unknown instance of model " + model);
    }


}
