/*
 * Builds a stored InfectedItem from one protobuf infected-item record. It stamps the record with
 * the company, station and cargoAck fixed at construction, and it hands the three enum fields to
 * the action, infection-type and detection-source converters. Each optional field is copied only
 * when its has-check passes, otherwise it stays null. Only the protobuf-to-model direction works.
 */
package com.avast.bc.service.model.gpbconverter.infecteditem;

import com.avast.bc.common.model.db.stationlog.ActionType;
import com.avast.bc.common.model.db.stationlog.InfectedItem;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.common.util.StringUtil;
import com.avast.bc.proto.AvastInfAV.AvastInfectedItem;
import com.google.protobuf.ByteString;

public class InfectedItemConverter extends AbstractGpbModelConverter<AvastInfectedItem, InfectedItem> {

	/**
	 * Every item this instance converts gets these same three values, so an instance is bound to a
	 * single company, station and cargoAck.
	 */
	private ByteString companyId;
	private ByteString stationId;
	private Long cargoAck;

	public InfectedItemConverter(
		ByteString companyId,
		ByteString stationId,
		Long cargoAck) {
		this.companyId = companyId;
		this.stationId = stationId;
		this.cargoAck = cargoAck;
	}

	@Override
	public InfectedItem toModel(AvastInfectedItem gpb) {
		// A missing action type becomes ActionType.NONE; it is the only field given a default.
		// Names go through StringUtil.trimcrop with 260 and 2048 as limits. An unmapped enum value
		// in any nested converter throws IllegalArgumentException, and no item is built.
		InfectedItem.Builder modelInfectedItem = InfectedItem.newInfectedItem()
			.withCompanyId(companyId)
			.withStationId(stationId)
			.withCargoAck(cargoAck)
			.withInfectionName(
				gpb.hasInfectionName() ? StringUtil.trimcrop(gpb.getInfectionName(), 260) : null)
			.withFileName(
				gpb.hasFileName() ? StringUtil.trimcrop(gpb.getFileName(), 2048) : null)
			.withDetectionTime(gpb.hasTime() ? gpb.getTime() : null)
			.withActionType(
				gpb.hasActionType() ? new ActionTypeConverter().toModel(gpb.getActionType()) : ActionType.NONE)
			.withInfectionType(
				gpb.hasInfectionType() ? new InfectionTypeConverter().toModel(gpb.getInfectionType()) : null)
			.withDetectionSource(
				gpb.hasCatchByType() ? new DetectionSourceConverter().toModel(gpb.getCatchByType()) :
				null)
			.withTaskInstanceId(gpb.hasInstance() ? gpb.getInstance() : null)
			.withErrorCode(gpb.hasErrorCode() ? gpb.getErrorCode() : null)
			.withDelayToReboot(gpb.hasDelayToReboot() ? gpb.getDelayToReboot() : null);
		return modelInfectedItem.build();
	}

	@Override
	public AvastInfectedItem toGpb(InfectedItem model) {
		throw new UnsupportedOperationException("Converting InfectedItem DTO to GPB is not supported.");
	}
}
