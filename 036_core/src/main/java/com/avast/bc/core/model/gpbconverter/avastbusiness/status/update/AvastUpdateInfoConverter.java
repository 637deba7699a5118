/*
 * Converts update info, the current definitions and program versions and the flag for updating to
 * the next major version, between protobuf and model form in both directions.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.update;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.update.AvastUpdateInfo;
import com.avast.bc.proto.AvastStatusAV;

public class AvastUpdateInfoConverter implements GpbModelConverter<AvastStatusAV.AvastUpdateInfo, AvastUpdateInfo> {

    @Override
    public AvastStatusAV.AvastUpdateInfo toGpb(AvastUpdateInfo model) {
        AvastStatusAV.AvastUpdateInfo.Builder gpbBuilder = AvastStatusAV.AvastUpdateInfo.newBuilder();
        // Fields are guarded one by one so a model with some values missing still converts;
        // protobuf setters reject null.
        if (model.getCurrentDefsVer() != null) gpbBuilder.setCurrentDefsVer(model.getCurrentDefsVer());
        if (model.getCurrentPrgVer() != null) gpbBuilder.setCurrentPrgVer(model.getCurrentPrgVer());
        if (model.getUpdatableToNextMajor() != null) gpbBuilder.setUpdatableToNextMajor(model.getUpdatableToNextMajor());
        return gpbBuilder.build();
    }

    @Override
    public AvastUpdateInfo toModel(AvastStatusAV.AvastUpdateInfo gpb) {
        // Only fields present on the message are copied; the others become null, so a missing flag
        // is null rather than its protobuf default.
        AvastUpdateInfo.Builder modelBuilder = AvastUpdateInfo.newBuilder()
            .withCurrentDefsVer(gpb.hasCurrentDefsVer() ? gpb.getCurrentDefsVer() : null)
            .withCurrentPrgVer(gpb.hasCurrentPrgVer() ? gpb.getCurrentPrgVer() : null)
            .withUpdatableToNextMajor(gpb.hasUpdatableToNextMajor() ? gpb.getUpdatableToNextMajor() : null);
        return modelBuilder.build();
    }
}
