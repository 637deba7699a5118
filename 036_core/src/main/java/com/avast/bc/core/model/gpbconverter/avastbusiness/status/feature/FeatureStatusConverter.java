/*
 * Maps the two feature states, inactive and started, one to one between the protobuf enum and the
 * model enum, in both directions.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.feature;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.feature.FeatureStatus;
import com.avast.bc.proto.AvastStatusAV;

public class FeatureStatusConverter implements GpbModelConverter<AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus, FeatureStatus> {


    @Override
    public FeatureStatus toModel(AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus gpb) {
        // Switching on null throws NullPointerException. Any constant without a case falls out of
        // the switch to the exception below, so a constant added on either side needs a matching
        // case in both methods.
        switch (gpb) {
            case inactive:
                return FeatureStatus.INACTIVE;
            case started:
                return FeatureStatus.STARTED;
        }
        // This throws IllegalArgumentException, while FirewallStatusConverter throws
        // UnsupportedOperationException in the same situation.
        throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
    }

    @Override
    public AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus toGpb(FeatureStatus model) {
        switch (model) {
            case INACTIVE:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus.inactive;
            case STARTED:
                return AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.FeatureStatus.started;
        }
        throw new IllegalArgumentException("Unknown instance of model " + model);
    }


}
