/*
 * Maps the sensitivity level between the standard scan task's protobuf enum and the client model
 * enum, name for name across senslevelOff, senslevelLow, senslevelNormal and senslevelHigh. Both
 * methods are stateless switches, and each is the inverse of the other for those four constants.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanSensitivityPropsSensitivityLevel;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessScanSensitivityPropsSensitivityLevelConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskStdScan.SensitivityProps.SensitivityLevel, AvastBusinessScanSensitivityPropsSensitivityLevel> {

	@Override
	public AvastBusinessScanSensitivityPropsSensitivityLevel toModel(AvastTaskAV.AvastAVTaskStdScan.SensitivityProps.SensitivityLevel gpb) {

		// A null level throws NullPointerException here.
		// AvastBusinessScanSensitivityPropsConverter checks presence before calling either method.
		switch(gpb) {
			case senslevelOff:
				return AvastBusinessScanSensitivityPropsSensitivityLevel.senslevelOff;
			case senslevelLow:
				return AvastBusinessScanSensitivityPropsSensitivityLevel.senslevelLow;
			case senslevelNormal:
				return AvastBusinessScanSensitivityPropsSensitivityLevel.senslevelNormal;
			case senslevelHigh:
				return AvastBusinessScanSensitivityPropsSensitivityLevel.senslevelHigh;
			// Any protobuf constant outside the four above is rejected, with its name in the
			// message.
			default:
				throw new IllegalArgumentException("Unknown instance of gpb "+gpb);
		}
	}

	@Override
	public AvastTaskAV.AvastAVTaskStdScan.SensitivityProps.SensitivityLevel toGpb(AvastBusinessScanSensitivityPropsSensitivityLevel model) {

		switch(model) {
			case senslevelOff:
				return AvastTaskAV.AvastAVTaskStdScan.SensitivityProps.SensitivityLevel.senslevelOff;
			case senslevelLow:
				return AvastTaskAV.AvastAVTaskStdScan.SensitivityProps.SensitivityLevel.senslevelLow;
			case senslevelNormal:
				return AvastTaskAV.AvastAVTaskStdScan.SensitivityProps.SensitivityLevel.senslevelNormal;
			case senslevelHigh:
				return AvastTaskAV.AvastAVTaskStdScan.SensitivityProps.SensitivityLevel.senslevelHigh;
			// The same rule holds on the model side: an unmatched constant throws rather than
			// being mapped to a default level.
			default:
				throw new IllegalArgumentException("Unknown instance of model "+model);
		}
	}
}
