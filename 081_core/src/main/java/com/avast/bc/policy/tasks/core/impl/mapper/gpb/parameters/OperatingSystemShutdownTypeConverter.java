/*
 * Maps the shutdown action of the operating-system shutdown task between its protobuf enum and the
 * client model enum. It pairs reboot, powerOff, logOff, lockWorkstation and unknown by name in
 * both directions.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.OperatingSystemShutdownType;
import com.avast.bc.proto.OperatingSystem;

public class OperatingSystemShutdownTypeConverter implements GpbModelConverter<OperatingSystem.OperatingSystemTaskShutdownParameters.ShutdownType, OperatingSystemShutdownType> {

	@Override
	public OperatingSystemShutdownType toModel(OperatingSystem.OperatingSystemTaskShutdownParameters.ShutdownType gpb) {

		// For example, toModel(powerOff) returns the model's powerOff. A null argument fails at
		// the switch with NullPointerException.
		switch(gpb) {
			case reboot:
				return OperatingSystemShutdownType.reboot;
			case powerOff:
				return OperatingSystemShutdownType.powerOff;
			case logOff:
				return OperatingSystemShutdownType.logOff;
			case lockWorkstation:
				return OperatingSystemShutdownType.lockWorkstation;
			// unknown is an ordinary constant here and maps to the model's unknown. Only constants
			// with no case reach the default branch and throw.
			case unknown:
				return OperatingSystemShutdownType.unknown;
			default:
				throw new IllegalArgumentException("Unknown instance of gpb "+gpb);
		}
	}

	@Override
	public OperatingSystem.OperatingSystemTaskShutdownParameters.ShutdownType toGpb(OperatingSystemShutdownType model) {

		// Null model input throws NullPointerException at this switch, and a constant without a
		// case throws IllegalArgumentException naming it.
		switch(model) {
			case reboot:
				return OperatingSystem.OperatingSystemTaskShutdownParameters.ShutdownType.reboot;
			case powerOff:
				return OperatingSystem.OperatingSystemTaskShutdownParameters.ShutdownType.powerOff;
			case logOff:
				return OperatingSystem.OperatingSystemTaskShutdownParameters.ShutdownType.logOff;
			case lockWorkstation:
				return OperatingSystem.OperatingSystemTaskShutdownParameters.ShutdownType.lockWorkstation;
			case unknown:
				return OperatingSystem.OperatingSystemTaskShutdownParameters.ShutdownType.unknown;
			default:
				throw new IllegalArgumentException("Unknown instance of model "+model);
		}
	}
}
