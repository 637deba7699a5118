/*
 * Converts one feature entry between its protobuf message and the antivirus model object. Each
 * direction hands the two fields, status and type, to a fresh FeatureStatusConverter and
 * FeatureTypeConverter. An unset protobuf field becomes null in the model, and a null model field
 * is left unset in the message, so absence survives a round trip both ways.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.feature;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo;
import com.avast.bc.proto.AvastStatusAV;

public class AvastFeatureInfoConverter implements GpbModelConverter<AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo, com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo> {
    @Override
    public com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo toModel(AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo gpb) {
        // The hasStatus and hasType checks matter because an unset field would otherwise read as
        // the protobuf default constant and become a real model value instead of null.
        com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo.Builder modelBuilder = com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo.newBuilder()
                .withStatus(gpb.hasStatus() ? new FeatureStatusConverter().toModel(gpb.getStatus()) : null)
                .withType(gpb.hasType() ? new FeatureTypeConverter().toModel(gpb.getType()) : null);
        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo toGpb(com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo model) {
        AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.Builder gpbBuilder = AvastStatusAV.AvastFeaturesInfo.AvastFeatureInfo.newBuilder();
        // Protobuf builder setters reject null, so each field is copied only when the model
        // actually holds it.
        if (model.getStatus() != null) {
            gpbBuilder.setStatus(new FeatureStatusConverter().toGpb(model.getStatus()));
        }
        if (model.getType() != null) {
            gpbBuilder.setType(new FeatureTypeConverter().toGpb(model.getType()));
        }
        return gpbBuilder.build();
    }
}
