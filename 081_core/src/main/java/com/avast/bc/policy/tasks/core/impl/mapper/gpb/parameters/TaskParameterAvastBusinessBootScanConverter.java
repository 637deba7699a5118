/*
 * Converts the boot-time scan task parameters between the protobuf AvastAVTaskBootScan message and
 * the client model. Lists and enums are delegated to per-field converters, a new one created for
 * each call. Optional scalar and enum fields keep their presence: unset becomes null in the model,
 * and null stays unset in the message. Repeated fields are always handed over as the lists
 * protobuf returns, which are empty when no element is present. A second toModel overload takes
 * serialized bytes, parses them and runs the same mapping.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessBootScan;
import com.avast.bc.proto.AvastTaskAV;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskParameterAvastBusinessBootScanConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskBootScan, TaskParameterAvastBusinessBootScan> {

	@Override
	public TaskParameterAvastBusinessBootScan toModel(AvastTaskAV.AvastAVTaskBootScan gpb) {

		// Some fields change name across the boundary: areas becomes scanAreas, sensHeur becomes
		// sensitivity, and restartTimeout becomes restartTimeOut.
		TaskParameterAvastBusinessBootScan.Builder modelBuilder = TaskParameterAvastBusinessBootScan.newBuilder()
			.withScanAreas(new AvastBusinessBootScanScanAreasConverter().toModel(gpb.getAreasList()))
			.withExclusions(gpb.getExclusionsList())
			.withSensitivity(gpb.hasSensHeur() ? new AvastBusinessBootScanSensitivityConverter().toModel(gpb.getSensHeur()) : null)
			.withScanPup(gpb.hasScanPup() ? gpb.getScanPup() : null)
			.withPackers(new AvastBusinessBootScanPackersConverter().toModel(gpb.getPackersList()))
			.withFlags(new AvastBusinessBootScanFlagsConverter().toModel(gpb.getFlagsList()))
			.withStoreResults(new AvastBusinessBootScanStoreResultsConverter().toModel(gpb.getStoreResultsList()))
			.withAbortable(gpb.hasAbortable() ? gpb.getAbortable() : null)
			.withProtectSystem(gpb.hasProtectSystem() ? gpb.getProtectSystem() : null)
			.withDefaultAction(gpb.hasDefaultAction() ? new AvastBusinessBootScanDefaultActionConverter().toModel(gpb.getDefaultAction()) : null)
			.withPackFileAction(gpb.hasPackFileAction() ? new AvastBusinessBootScanActionOnPackedFileConverter().toModel(gpb.getPackFileAction()) : null)
			.withNoProgress(gpb.hasNoProgress() ? gpb.getNoProgress() : null)
			.withScanOrdered(gpb.hasScanOrdered() ? gpb.getScanOrdered() : null)
			.withRestartRequired(gpb.hasRestartRequired() ? gpb.getRestartRequired() : null)
			.withRestartMessage(gpb.hasRestartMessage() ? gpb.getRestartMessage() : null)
			.withRestartTimeOut(gpb.hasRestartTimeout() ? gpb.getRestartTimeout() : null)
			;

		return modelBuilder.build();
	}

	/**
	 * Parses serialized task parameters. An empty ByteString parses to a message with every field
	 * unset, which maps to a model whose optional fields are null. Malformed bytes are rethrown as
	 * BusinessConsoleException with code INVALID_GPB_DATA, keeping the parse error as the cause.
	 */
	public TaskParameterAvastBusinessBootScan toModel(ByteString gpb) {
		AvastTaskAV.AvastAVTaskBootScan gpbObj = null;
		try {
			gpbObj = AvastTaskAV.AvastAVTaskBootScan.parseFrom(gpb);
		}
		catch (InvalidProtocolBufferException e) {
			throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
		}
		if(gpbObj == null) {
			AvastTaskAV.AvastAVTaskBootScan.Builder builder = AvastTaskAV.AvastAVTaskBootScan.newBuilder();
			gpbObj = builder.build();
		}
		return toModel(gpbObj);
	}

	@Override
	public AvastTaskAV.AvastAVTaskBootScan toGpb(TaskParameterAvastBusinessBootScan model) {

		// Each model field is checked for null before use because protobuf setters and addAll
		// throw on null. The model's area list is read back with getAreas, although toModel fills
		// it through withScanAreas.
		AvastTaskAV.AvastAVTaskBootScan.Builder gpbBuilder = AvastTaskAV.AvastAVTaskBootScan.newBuilder();

		if(model.getAreas() != null) {
			gpbBuilder.addAllAreas(new AvastBusinessBootScanScanAreasConverter().toGpb(model.getAreas()));
		}
		if(model.getExclusions() != null) {
			// Exclusions are copied without per-element conversion, matching toModel, which passes
			// getExclusionsList straight to the model.
			gpbBuilder.addAllExclusions(model.getExclusions());
		}
		if(model.getSensitivity() != null) {
			gpbBuilder.setSensHeur(new AvastBusinessBootScanSensitivityConverter().toGpb(model.getSensitivity()));
		}
		if(model.getScanPup() != null) {
			gpbBuilder.setScanPup(model.getScanPup());
		}
		if(model.getPackers() != null) {
			gpbBuilder.addAllPackers(new AvastBusinessBootScanPackersConverter().toGpb(model.getPackers()));
		}
		if(model.getFlags() != null) {
			gpbBuilder.addAllFlags(new AvastBusinessBootScanFlagsConverter().toGpb(model.getFlags()));
		}
		if(model.getStoreResults() != null) {
			gpbBuilder.addAllStoreResults(new AvastBusinessBootScanStoreResultsConverter().toGpb(model.getStoreResults()));
		}
		if(model.getAbortable() != null) {
			gpbBuilder.setAbortable(model.getAbortable());
		}
		if(model.getProtectSystem() != null) {
			gpbBuilder.setProtectSystem(model.getProtectSystem());
		}
		if(model.getDefaultAction() != null) {
			gpbBuilder.setDefaultAction(new AvastBusinessBootScanDefaultActionConverter().toGpb(model.getDefaultAction()));
		}
		if(model.getPackFileAction() != null) {
			gpbBuilder.setPackFileAction(new AvastBusinessBootScanActionOnPackedFileConverter().toGpb(model.getPackFileAction()));
		}
		if(model.getNoProgress() != null) {
			gpbBuilder.setNoProgress(model.getNoProgress());
		}
		if(model.getScanOrdered() != null) {
			gpbBuilder.setScanOrdered(model.getScanOrdered());
		}
		if(model.getRestartRequired() != null) {
			gpbBuilder.setRestartRequired(model.getRestartRequired());
		}
		if(model.getRestartMessage() != null) {
			gpbBuilder.setRestartMessage(model.getRestartMessage());
		}
		// Example: a model with restartRequired true, a restartMessage and restartTimeOut null
		// produces a message where hasRestartTimeout() is false. Converting that message back
		// yields restartTimeOut null again.
		if(model.getRestartTimeOut() != null) {
			gpbBuilder.setRestartTimeout(model.getRestartTimeOut());
		}

		return gpbBuilder.build();
	}
}
