/*
 * Maps one chest result item between its protobuf message and the model object in both directions,
 * carrying an id and a result status. Field presence survives the round trip: an absent protobuf
 * field becomes a null model value, and a null model value leaves the field unset. The status enum
 * goes through the operation status converter, which is created anew on each call.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.results;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.result.AvastBusinessChestResultItem;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessChestResultItemConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskChestResult.ChestResultItem, AvastBusinessChestResultItem> {
	@Override
	public AvastBusinessChestResultItem toModel(AvastTaskAV.AvastAVTaskChestResult.ChestResultItem gpb) {
		AvastBusinessChestResultItem.Builder modelBuilder = AvastBusinessChestResultItem.newBuilder()
			.withId(gpb.hasId() ? gpb.getId() : null)
			.withResultStatus(gpb.hasResultStatus() ? new AvastBusinessChestResultItemOperationStatusConverter().toModel(gpb.getResultStatus()) : null)
		;

		return modelBuilder.build();
	}

	@Override
	public AvastTaskAV.AvastAVTaskChestResult.ChestResultItem toGpb(AvastBusinessChestResultItem model) {
		AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.Builder gpbBuilder = AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.newBuilder();

		if (model.getId() != null) {
			gpbBuilder.setId(model.getId());
		}
		if (model.getResultStatus() != null) {
			gpbBuilder.setResultStatus(new AvastBusinessChestResultItemOperationStatusConverter().toGpb(model.getResultStatus()));
		}

		return gpbBuilder.build();
	}
}
