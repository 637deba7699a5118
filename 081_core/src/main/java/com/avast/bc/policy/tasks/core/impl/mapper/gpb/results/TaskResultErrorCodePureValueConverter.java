/*
 * Converts a pure error code task result, which holds an error code and a specific code, between
 * protobuf and model form, and also decodes it from raw bytes. The bytes overload parses the
 * message and then reuses the message overload, so both paths yield the same model. Either field
 * may be absent on its own: absence maps to null on the way in, and null is skipped on the way
 * out.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.results;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultErrorCodePureValue;
import com.avast.bc.proto.Tasks;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskResultErrorCodePureValueConverter implements GpbModelConverter<Tasks.TaskResultErrorCodePureValue, TaskResultErrorCodePureValue> {
	@Override
	public TaskResultErrorCodePureValue toModel(Tasks.TaskResultErrorCodePureValue gpb) {
		TaskResultErrorCodePureValue.Builder modelBuilder = TaskResultErrorCodePureValue.newBuilder()
			.withErrorCode(gpb.hasErrorCode() ? gpb.getErrorCode() : null)
			.withSpecificCode(gpb.hasSpecificCode() ? gpb.getSpecificCode() : null)
		;

		return modelBuilder.build();
	}

	public TaskResultErrorCodePureValue toModel(ByteString gpb) {
		Tasks.TaskResultErrorCodePureValue gpbObj = null;
		try {
			gpbObj = Tasks.TaskResultErrorCodePureValue.parseFrom(gpb);
		}
		catch (InvalidProtocolBufferException e) {
			// Parse errors are wrapped in a BusinessConsoleException that carries INVALID_GPB_DATA
			// and the cause.
			throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
		}

		if (gpbObj == null) {
			Tasks.TaskResultErrorCodePureValue.Builder builder = Tasks.TaskResultErrorCodePureValue.newBuilder();
			gpbObj = builder.build();
		}

		return toModel(gpbObj);
	}

	@Override
	public Tasks.TaskResultErrorCodePureValue toGpb(TaskResultErrorCodePureValue model) {
		Tasks.TaskResultErrorCodePureValue.Builder gpbBuilder = Tasks.TaskResultErrorCodePureValue.newBuilder();

		// Skipping null leaves the field unset, so a model with only a specific code yields a
		// message whose hasErrorCode() is false.
		if (model.getErrorCode() != null) {
			gpbBuilder.setErrorCode(model.getErrorCode());
		}
		if (model.getSpecificCode() != null) {
			gpbBuilder.setSpecificCode(model.getSpecificCode());
		}

		return gpbBuilder.build();
	}
}
