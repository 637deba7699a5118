/*
 * Converts an update task result, made of errors, percent and the old and new versions, between
 * protobuf and model form. It also decodes the result from raw bytes by parsing them and then
 * delegating to the message overload. Absent protobuf fields map to null and null model fields are
 * left unset, so presence carries across in both directions.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.results;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessUpdate;
import com.avast.bc.proto.AvastTaskAV;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskResultAvastBusinessUpdateConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskUpdateResult, TaskResultAvastBusinessUpdate> {
	@Override
	public TaskResultAvastBusinessUpdate toModel(AvastTaskAV.AvastAVTaskUpdateResult gpb) {
		TaskResultAvastBusinessUpdate.Builder modelBuilder = TaskResultAvastBusinessUpdate.newBuilder()
			.withErrors(gpb.hasErrors() ? gpb.getErrors() : null)
			.withPercent(gpb.hasPercent() && gpb.getPercent() != 100 ? gpb.getPercent() : null)
			.withNewVersion(gpb.hasNewVersion() ? gpb.getNewVersion() : null)
			.withOldVersion(gpb.hasOldVersion() ? gpb.getOldVersion() : null)
		;

		return modelBuilder.build();
	}

	public TaskResultAvastBusinessUpdate toModel(ByteString gpb) {
		AvastTaskAV.AvastAVTaskUpdateResult gpbObj = null;
		try {
			gpbObj = AvastTaskAV.AvastAVTaskUpdateResult.parseFrom(gpb);
		}
		catch (InvalidProtocolBufferException e) {
			// Invalid bytes become a BusinessConsoleException with INVALID_GPB_DATA, with the
			// parse exception chained as the cause.
			throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
		}

		if (gpbObj == null) {
			AvastTaskAV.AvastAVTaskUpdateResult.Builder builder = AvastTaskAV.AvastAVTaskUpdateResult.newBuilder();
			gpbObj = builder.build();
		}

		return toModel(gpbObj);
	}

	@Override
	public AvastTaskAV.AvastAVTaskUpdateResult toGpb(TaskResultAvastBusinessUpdate model) {
		AvastTaskAV.AvastAVTaskUpdateResult.Builder gpbBuilder = AvastTaskAV.AvastAVTaskUpdateResult.newBuilder();

		if (model.getErrors() != null) {
			gpbBuilder.setErrors(model.getErrors());
		}
		// A null percent, including one that toModel produced from 100, leaves the field unset in
		// the message.
		if (model.getPercent() != null) {
			gpbBuilder.setPercent(model.getPercent());
		}
		if (model.getNewVersion() != null) {
			gpbBuilder.setNewVersion(model.getNewVersion());
		}
		if (model.getOldVersion() != null) {
			gpbBuilder.setOldVersion(model.getOldVersion());
		}

		return gpbBuilder.build();
	}
}
