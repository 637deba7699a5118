/*
 * Converts the standard scan task's sensitivity settings between protobuf and model: four values
 * copied as they are, plus a level handled by
 * AvastBusinessScanSensitivityPropsSensitivityLevelConverter. Presence carries over in both
 * directions. An unset protobuf field becomes null in the model, and a null model field stays
 * unset in the message, so a round trip keeps unset apart from set.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanSensitivityProps;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessScanSensitivityPropsConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskStdScan.SensitivityProps, AvastBusinessScanSensitivityProps> {

	@Override
	public AvastBusinessScanSensitivityProps toModel(AvastTaskAV.AvastAVTaskStdScan.SensitivityProps gpb) {

		AvastBusinessScanSensitivityProps.Builder modelBuilder = AvastBusinessScanSensitivityProps.newBuilder()
			.withEmulation(gpb.hasEmulation() ? gpb.getEmulation() : null)
			.withFullfiles(gpb.hasFullfiles() ? gpb.getFullfiles() : null)
			.withLinks(gpb.hasLinks() ? gpb.getLinks() : null)
			.withPup(gpb.hasPup() ? gpb.getPup() : null)
			.withSensitivity(gpb.hasSensitivity() ? new AvastBusinessScanSensitivityPropsSensitivityLevelConverter().toModel(gpb.getSensitivity()) : null)
			;

		return modelBuilder.build();
	}

	@Override
	public AvastTaskAV.AvastAVTaskStdScan.SensitivityProps toGpb(AvastBusinessScanSensitivityProps model) {

		AvastTaskAV.AvastAVTaskStdScan.SensitivityProps.Builder gpbBuilder = AvastTaskAV.AvastAVTaskStdScan.SensitivityProps.newBuilder();

		if(model.getEmulation() != null) {
			gpbBuilder.setEmulation(model.getEmulation());
		}
		if(model.getFullfiles() != null) {
			gpbBuilder.setFullfiles(model.getFullfiles());
		}
		if(model.getLinks() != null) {
			gpbBuilder.setLinks(model.getLinks());
		}
		if(model.getPup() != null) {
			gpbBuilder.setPup(model.getPup());
		}
		if(model.getSensitivity() != null) {
			gpbBuilder.setSensitivity(new AvastBusinessScanSensitivityPropsSensitivityLevelConverter().toGpb(model.getSensitivity()));
		}

		return gpbBuilder.build();
	}
}
