/*
 * Converts the container of feature entries between protobuf and model form. It passes the whole
 * entry list to AvastFeatureInfoConverter and wraps the result in the other side's builder.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.feature;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.feature.AvastFeaturesInfo;
import com.avast.bc.proto.AvastStatusAV;

public class AvastFeaturesInfoConverter implements GpbModelConverter<AvastStatusAV.AvastFeaturesInfo, com.avast.bc.product.antivirus.model.status.feature.AvastFeaturesInfo> {

    @Override
    public com.avast.bc.product.antivirus.model.status.feature.AvastFeaturesInfo toModel(AvastStatusAV.AvastFeaturesInfo gpb) {
        // A protobuf repeated-field getter returns a list even when no entries were sent, never
        // null. The list form of toModel used here is inherited from GpbModelConverter.
        com.avast.bc.product.antivirus.model.status.feature.AvastFeaturesInfo.Builder modelBuilder = com.avast.bc.product.antivirus.model.status.feature.AvastFeaturesInfo.newBuilder()
                .withFeaturesList(new AvastFeatureInfoConverter().toModel(gpb.getAvastFeatureInfoList()));
        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastFeaturesInfo toGpb(com.avast.bc.product.antivirus.model.status.feature.AvastFeaturesInfo model) {
        AvastStatusAV.AvastFeaturesInfo.Builder gpbBuilder = AvastStatusAV.AvastFeaturesInfo.newBuilder();
        // A null features list is skipped and leaves the repeated field empty, so the message
        // cannot tell a null list from an empty one.
        if (model.getFeaturesList() != null) {
            gpbBuilder.addAllAvastFeatureInfo(new AvastFeatureInfoConverter().toGpb(model.getFeaturesList()));
        }
        return gpbBuilder.build();
    }

}
