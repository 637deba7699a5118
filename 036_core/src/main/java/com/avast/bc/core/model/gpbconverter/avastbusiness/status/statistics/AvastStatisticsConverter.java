/*
 * Converts a statistics record, a date plus an optional firewall block, between protobuf and model
 * form, passing the firewall block to its own converter.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.statistics;

import com.avast.bc.common.model.gpbconverter.GpbToModelConverter;
import com.avast.bc.product.antivirus.model.status.statistics.AvastStatistics;
import com.avast.bc.proto.AvastStatisticsAV;

public class AvastStatisticsConverter
        implements GpbToModelConverter<AvastStatisticsAV.AvastStatistics, AvastStatistics> {
    @Override
    public AvastStatistics toModel(AvastStatisticsAV.AvastStatistics gpb) {
        // Absent fields become null rather than protobuf defaults, so the model can tell an unset
        // date or firewall block apart from a zero or empty one.
        AvastStatistics.Builder modelBuilder = AvastStatistics.newBuilder()
                .withDate(gpb.hasDate() ? gpb.getDate() : null)
                .withStatsFw(gpb.hasStatsFw() ? new FirewallStatsConverter().toModel(gpb.getStatsFw()) : null);
        return modelBuilder.build();
    }

    /**
     * Reverse of toModel: a null date or firewall block leaves its field unset.
     */
    public AvastStatisticsAV.AvastStatistics toGpb(AvastStatistics model) {
        AvastStatisticsAV.AvastStatistics.Builder gpbBuilder = AvastStatisticsAV.AvastStatistics.newBuilder();
        if (model.getDate() != null) {
            gpbBuilder.setDate(model.getDate());
        }
        // The firewall block is converted only when present, since protobuf setters reject null.
        if (model.getStatsFw() != null) {
            gpbBuilder.setStatsFw(new FirewallStatsConverter().toGpb(model.getStatsFw()));
        }
        return gpbBuilder.build();
    }
}
