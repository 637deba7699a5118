/*
 * Converts a station sync status between its protobuf message and the internal model; the optional
 * sync time is the only field carried across in either direction.
 */
package com.avast.bc.core.model.gpbconverter.station;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.common.model.internal.station.SyncStatus;
import com.avast.bc.proto.StatusMessage;

public class SyncStatusConverter implements GpbModelConverter<StatusMessage.SyncStatus, SyncStatus> {

	@Override
	public SyncStatus toModel(StatusMessage.SyncStatus gpb) {
		// An unset protobuf field becomes null in the model rather than the protobuf default, so
		// the model can tell an absent time from a real one.
		SyncStatus.Builder modelBuilder = SyncStatus.newBuilder().withSyncTime( gpb.hasSyncTime() ? gpb.getSyncTime() : null);
		return modelBuilder.build();
	}

	@Override
	public StatusMessage.SyncStatus toGpb(SyncStatus model) {
		StatusMessage.SyncStatus.Builder gpbBuilder = StatusMessage.SyncStatus.newBuilder();
		// A null model time leaves the field unset, so toModel on the result gives null back.
		if ( model.getSyncTime() != null ) {
			gpbBuilder.setSyncTime(model.getSyncTime());
		}

		return gpbBuilder.build();
	}
}
