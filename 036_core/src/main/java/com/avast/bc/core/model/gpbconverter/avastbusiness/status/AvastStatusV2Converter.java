/*
 * Converts the version-2 status message to and from AvastStatus in both directions. Unlike V1, the
 * message carries its own revision numbers and a nested status-info block, which
 * AvastStatusInfoConverter handles; today's statistics and the infections and statistics cargo
 * statuses go through their own converters. Absent protobuf fields become null in the model and
 * null model fields are not written, so a model read from V1, with its -1 revisions, would be sent
 * with those -1 values present.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.core.model.gpbconverter.avastbusiness.status.statistics.AvastStatisticsConverter;
import com.avast.bc.core.model.gpbconverter.cargo.CargoStatusConverter;
import com.avast.bc.proto.AvastStatusAV;

public class AvastStatusV2Converter extends AbstractGpbModelConverter<AvastStatusAV.AvastStatusV2, AvastStatus> {
    @Override
    public AvastStatus toModel(final AvastStatusAV.AvastStatusV2 gpb) {

        final AvastStatus.Builder modelBuilder =
                AvastStatus.newBuilder()
                .withRevisionStatusInfo(gpb.hasRevisionStatusInfo() ? gpb.getRevisionStatusInfo() : null)
                .withRevisionChest(gpb.hasRevisionChest() ? gpb.getRevisionChest() : null)
                .withRevisionTodayStats(gpb.hasRevisionTodayStats() ? gpb.getRevisionTodayStats() : null)
                .withStatusInfo(gpb.hasStatusInfo() ? new AvastStatusInfoConverter().toModel(gpb.getStatusInfo()) : null)
                .withTodayStats(gpb.hasTodayStats() ? new AvastStatisticsConverter().toModel(gpb.getTodayStats()) : null)
                .withInfectionsStatus(gpb.hasInfectionsStatus() ? new CargoStatusConverter().toModel(gpb.getInfectionsStatus()) : null)
                .withStatisticsStatus(gpb.hasStatisticsStatus() ? new CargoStatusConverter().toModel(gpb.getStatisticsStatus()) : null);

        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastStatusV2 toGpb(final AvastStatus model) {

        final AvastStatusAV.AvastStatusV2.Builder gpbBuilder = AvastStatusAV.AvastStatusV2.newBuilder();

        // Each revision is written only when non-null, since protobuf setters reject null.
        if (model.getRevisionStatusInfo() != null)
            gpbBuilder.setRevisionStatusInfo(model.getRevisionStatusInfo());

        if (model.getRevisionChest() != null)
            gpbBuilder.setRevisionChest(model.getRevisionChest());

        if (model.getRevisionTodayStats() != null)
            gpbBuilder.setRevisionTodayStats(model.getRevisionTodayStats());

        if (model.getStatusInfo() != null)
            gpbBuilder.setStatusInfo(new AvastStatusInfoConverter().toGpb(model.getStatusInfo()));

        if (model.getTodayStats() != null)
            gpbBuilder.setTodayStats(new AvastStatisticsConverter().toGpb(model.getTodayStats()));

        if (model.getInfectionsStatus() != null)
            gpbBuilder.setInfectionsStatus(new CargoStatusConverter().toGpb(model.getInfectionsStatus()));

        if (model.getStatisticsStatus() != null)
            gpbBuilder.setStatisticsStatus(new CargoStatusConverter().toGpb(model.getStatisticsStatus()));

        return gpbBuilder.build();
    }


}
