/*
 * Converts antispam statistics between the protobuf message and the internal model, carrying the
 * scanned and spam counts in both directions. Unset message fields become null in the model, and
 * null model fields stay unset in the message, so a missing count keeps its absence through a
 * round trip.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.statistics;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.common.model.internal.avastbusiness.status.statistics.AntispamStats;
import com.avast.bc.proto.AvastStatisticsAV;

public class AntispamStatsConverter extends AbstractGpbModelConverter<AvastStatisticsAV.AvastStatistics.AntispamStats, AntispamStats>
{
	@Override
	public AntispamStats toModel(AvastStatisticsAV.AvastStatistics.AntispamStats gpb)
	{
		AntispamStats.Builder modelBuilder = AntispamStats.newBuilder()
				.withScanned(gpb.hasScanned() ? gpb.getScanned() : null)
				.withSpam(gpb.hasSpam() ? gpb.getSpam() : null);

		return modelBuilder.build();
	}

	@Override
	public AvastStatisticsAV.AvastStatistics.AntispamStats toGpb(AntispamStats model)
	{
		AvastStatisticsAV.AvastStatistics.AntispamStats.Builder gpbBuilder = AvastStatisticsAV.AvastStatistics.AntispamStats.newBuilder();

		// Skipping the setter for null leaves the field unset, so hasScanned reports false and
		// toModel maps it back to null.
		if(model.getScanned() != null)
		{
			gpbBuilder.setScanned(model.getScanned());
		}

		if(model.getSpam() != null)
		{
			gpbBuilder.setSpam(model.getSpam());
		}

		return gpbBuilder.build();
	}
}
