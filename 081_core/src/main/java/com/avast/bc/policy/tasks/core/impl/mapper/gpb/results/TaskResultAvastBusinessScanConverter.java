/*
 * Converts a scan task result between its protobuf message and the model, and also decodes it from
 * raw bytes. It covers twelve fields: runtime, files, folders, size, infected, percent, errors,
 * start, error code, cured, delay to reboot and failed. Every field follows the same presence
 * rule: absent in protobuf becomes null in the model, and null in the model is left unset. The
 * bytes overload parses first and then delegates to the message overload.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.results;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessScan;
import com.avast.bc.proto.AvastTaskAV;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskResultAvastBusinessScanConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskScanResult, TaskResultAvastBusinessScan> {
	@Override
	public TaskResultAvastBusinessScan toModel(AvastTaskAV.AvastAVTaskScanResult gpb) {
		TaskResultAvastBusinessScan.Builder modelBuilder = TaskResultAvastBusinessScan.newBuilder()
			.withRuntime(gpb.hasRuntime() ? gpb.getRuntime() : null)
			.withFiles(gpb.hasFiles() ? gpb.getFiles() : null)
			.withFolders(gpb.hasFolders() ? gpb.getFolders() : null)
			.withSize(gpb.hasSize() ? gpb.getSize() : null)
			.withInfected(gpb.hasInfected() ? gpb.getInfected() : null)
			.withPercent(gpb.hasPercent() && gpb.getPercent() != 100 ? gpb.getPercent() : null)
			.withErrors(gpb.hasErrors() ? gpb.getErrors() : null)
			.withStart(gpb.hasStart() ? gpb.getStart() : null)
			.withErrorCode(gpb.hasErrorCode() ? gpb.getErrorCode() : null)
			.withCured(gpb.hasCured() ? gpb.getCured() : null)
			.withDelayToReboot(gpb.hasDelayToReboot() ? gpb.getDelayToReboot() : null)
			.withFailed(gpb.hasFailed() ? gpb.getFailed() : null)
		;

		return modelBuilder.build();
	}

	public TaskResultAvastBusinessScan toModel(ByteString gpb) {
		AvastTaskAV.AvastAVTaskScanResult gpbObj = null;
		try {
			gpbObj = AvastTaskAV.AvastAVTaskScanResult.parseFrom(gpb);
		}
		catch (InvalidProtocolBufferException e) {
			// A parse failure is rethrown as a BusinessConsoleException with INVALID_GPB_DATA, and
			// the original exception is kept as the cause.
			throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
		}

		if (gpbObj == null) {
			AvastTaskAV.AvastAVTaskScanResult.Builder builder = AvastTaskAV.AvastAVTaskScanResult.newBuilder();
			gpbObj = builder.build();
		}

		return toModel(gpbObj);
	}

	@Override
	public AvastTaskAV.AvastAVTaskScanResult toGpb(TaskResultAvastBusinessScan model) {
		AvastTaskAV.AvastAVTaskScanResult.Builder gpbBuilder = AvastTaskAV.AvastAVTaskScanResult.newBuilder();

		// Each field is copied only when non-null, because passing null to a generated protobuf
		// setter fails; skipping the call keeps the field marked absent.
		if (model.getRuntime() != null) {
			gpbBuilder.setRuntime(model.getRuntime());
		}
		if (model.getFiles() != null) {
			gpbBuilder.setFiles(model.getFiles());
		}
		if (model.getFolders() != null) {
			gpbBuilder.setFolders(model.getFolders());
		}
		if (model.getSize() != null) {
			gpbBuilder.setSize(model.getSize());
		}
		if (model.getInfected() != null) {
			gpbBuilder.setInfected(model.getInfected());
		}
		// Because toModel turns 100 into null, a message with percent 100 converts to a model and
		// back with percent unset rather than 100.
		if (model.getPercent() != null) {
			gpbBuilder.setPercent(model.getPercent());
		}
		if (model.getErrors() != null) {
			gpbBuilder.setErrors(model.getErrors());
		}
		if (model.getStart() != null) {
			gpbBuilder.setStart(model.getStart());
		}
		if (model.getErrorCode() != null) {
			gpbBuilder.setErrorCode(model.getErrorCode());
		}
		if (model.getCured() != null) {
			gpbBuilder.setCured(model.getCured());
		}
		if (model.getDelayToReboot() != null) {
			gpbBuilder.setDelayToReboot(model.getDelayToReboot());
		}
		if (model.getFailed() != null) {
			gpbBuilder.setFailed(model.getFailed());
		}

		return gpbBuilder.build();
	}
}
