/*
 * Maps the four protobuf infection types (error, PUP, suspicious and malware) onto the
 * InfectionType model enum. Only that direction is implemented.
 */
package com.avast.bc.service.model.gpbconverter.infecteditem;

import com.avast.bc.common.model.db.stationlog.InfectionType;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.proto.AvastInfAV.AvastInfectedItem;

public class InfectionTypeConverter
	extends AbstractGpbModelConverter<AvastInfectedItem.InfectionType, InfectionType> {
	@Override
	public InfectionType toModel(AvastInfectedItem.InfectionType gpb) {
		// Unlisted constants fail with IllegalArgumentException. A null argument fails at the
		// switch with NullPointerException.
		switch (gpb) {
			case IT_ERROR:
				return InfectionType.ERROR;
			case IT_PUP:
				return InfectionType.PUP;
			case IT_SUSPICIOUS:
				return InfectionType.SUSPICIOUS;
			case IT_MALWARE:
				return InfectionType.MALWARE;
			default:
				throw new IllegalArgumentException(String.format("Unknown InfectionType [%s]", gpb));
		}
	}

	@Override
	public AvastInfectedItem.InfectionType toGpb(InfectionType model) {
		throw new UnsupportedOperationException("Converting InfectionType DTO to GPB is not supported.");
	}
}
