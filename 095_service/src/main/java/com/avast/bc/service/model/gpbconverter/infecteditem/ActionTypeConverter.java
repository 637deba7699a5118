/*
 * Maps the protobuf action enum of an infected item onto the stored ActionType, one model constant
 * per case. Conversion works only from protobuf to model.
 */
package com.avast.bc.service.model.gpbconverter.infecteditem;

import com.avast.bc.common.model.db.stationlog.ActionType;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.proto.AvastInfAV.AvastInfectedItem;

public class ActionTypeConverter extends AbstractGpbModelConverter<AvastInfectedItem.ActionType, ActionType> {
	@Override
	public ActionType toModel(AvastInfectedItem.ActionType gpb) {
		// Any constant not listed falls to the default branch and raises IllegalArgumentException
		// naming the value. A null argument makes the switch itself throw NullPointerException.
		switch (gpb) {
			case AT_CHEST:
				return ActionType.CHEST;
			case AT_DELETE:
				return ActionType.DELETE;
			case AT_REPAIR:
				return ActionType.REPAIR;
			case AT_AUTOFIX:
				return ActionType.AUTOFIX;
			case AT_NONE:
				return ActionType.NONE;
			case AT_BLOCKED:
				return ActionType.BLOCKED;
			default:
				throw new IllegalArgumentException(String.format("Unknown ActionType [%s]", gpb));
		}
	}

	@Override
	public AvastInfectedItem.ActionType toGpb(ActionType model) {
		throw new UnsupportedOperationException("Converting ActionType DTO to GPB is not supported.");
	}
}
