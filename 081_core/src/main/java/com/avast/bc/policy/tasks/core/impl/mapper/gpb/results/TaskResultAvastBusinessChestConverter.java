/*
 * Converts a chest task result, which is a repeated list of result items, between protobuf and
 * model form, and also decodes it from raw bytes. The bytes overload parses the message and then
 * hands off to the message overload. The message overload passes the whole list to the item
 * converter.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.results;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessChest;
import com.avast.bc.proto.AvastTaskAV;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskResultAvastBusinessChestConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskChestResult, TaskResultAvastBusinessChest> {
	@Override
	public TaskResultAvastBusinessChest toModel(AvastTaskAV.AvastAVTaskChestResult gpb) {
		TaskResultAvastBusinessChest.Builder modelBuilder = TaskResultAvastBusinessChest.newBuilder()
			.withList(new AvastBusinessChestResultItemConverter().toModel(gpb.getListList()))
		;

		return modelBuilder.build();
	}

	public TaskResultAvastBusinessChest toModel(ByteString gpb) {
		AvastTaskAV.AvastAVTaskChestResult gpbObj = null;
		try {
			gpbObj = AvastTaskAV.AvastAVTaskChestResult.parseFrom(gpb);
		}
		catch (InvalidProtocolBufferException e) {
			// Malformed bytes surface as a BusinessConsoleException with INVALID_GPB_DATA, and the
			// parse exception is kept as the cause.
			throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
		}

		if (gpbObj == null) {
			AvastTaskAV.AvastAVTaskChestResult.Builder builder = AvastTaskAV.AvastAVTaskChestResult.newBuilder();
			gpbObj = builder.build();
		}

		return toModel(gpbObj);
	}

	@Override
	public AvastTaskAV.AvastAVTaskChestResult toGpb(TaskResultAvastBusinessChest model) {
		AvastTaskAV.AvastAVTaskChestResult.Builder gpbBuilder = AvastTaskAV.AvastAVTaskChestResult.newBuilder();

		// A null model list adds nothing, so the built message carries an empty repeated field.
		if (model.getList() != null) {
			gpbBuilder.addAllList(new AvastBusinessChestResultItemConverter().toGpb(model.getList()));
		}

		return gpbBuilder.build();
	}
}
