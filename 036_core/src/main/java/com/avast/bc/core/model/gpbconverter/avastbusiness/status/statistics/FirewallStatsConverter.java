/*
 * Converts the incoming and outgoing firewall counters between protobuf and model form, keeping
 * unset values unset in both directions.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.statistics;

import com.avast.bc.common.model.gpbconverter.GpbToModelConverter;
import com.avast.bc.product.antivirus.model.status.statistics.FirewallStats;
import com.avast.bc.proto.AvastStatisticsAV;

public class FirewallStatsConverter
        implements GpbToModelConverter<AvastStatisticsAV.AvastStatistics.FirewallStats, FirewallStats> {
    @Override
    public FirewallStats toModel(AvastStatisticsAV.AvastStatistics.FirewallStats gpb) {
        // hasIncoming and hasOutgoing decide between a real value and null, so a counter that was
        // never sent stays null instead of reading as the protobuf default.
        FirewallStats.Builder modelBuilder = FirewallStats.newBuilder()
                .withIncoming(gpb.hasIncoming() ? gpb.getIncoming() : null)
                .withOutgoing(gpb.hasOutgoing() ? gpb.getOutgoing() : null);
        return modelBuilder.build();
    }

    /**
     * Reverse of toModel: null values leave their fields unset.
     */
    public AvastStatisticsAV.AvastStatistics.FirewallStats toGpb(FirewallStats model) {
        AvastStatisticsAV.AvastStatistics.FirewallStats.Builder gpbBuilder = AvastStatisticsAV.AvastStatistics.FirewallStats.newBuilder();
        // Each counter is set only when non-null, because protobuf setters throw on null.
        if (model.getIncoming() != null) {
            gpbBuilder.setIncoming(model.getIncoming());
        }
        if (model.getOutgoing() != null) {
            gpbBuilder.setOutgoing(model.getOutgoing());
        }
        return gpbBuilder.build();
    }
}
