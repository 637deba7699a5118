/*
 * Converts one scan-area entry, an optional value paired with an area type, between its protobuf
 * message and model forms. The type is delegated to
 * AvastBusinessScanScanPropsScanAreasAreaTypeConverter.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanPropsScanAreas;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessScanScanPropsScanAreasConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas, AvastBusinessScanScanPropsScanAreas> {

	@Override
	public AvastBusinessScanScanPropsScanAreas toModel(AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas gpb) {

		// The value becomes null when unset. The type is read without a presence check, so an
		// unset type arrives as the protobuf field default and is converted like a set one.
		AvastBusinessScanScanPropsScanAreas.Builder modelBuilder = AvastBusinessScanScanPropsScanAreas.newBuilder()
			.withValue(gpb.hasValue() ? gpb.getValue() : null)
			.withType(new AvastBusinessScanScanPropsScanAreasAreaTypeConverter().toModel(gpb.getType()))
			;

		return modelBuilder.build();
	}

	@Override
	public AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas toGpb(AvastBusinessScanScanPropsScanAreas model) {

		AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.Builder gpbBuilder = AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.newBuilder();

		// Fields are copied only when non-null because protobuf setters reject null. A model with
		// a null value and type areaRtkQuick yields a message whose hasValue() is false.
		if(model.getValue() != null) {
			gpbBuilder.setValue(model.getValue());
		}
		if(model.getType() != null) {
			gpbBuilder.setType(new AvastBusinessScanScanPropsScanAreasAreaTypeConverter().toGpb(model.getType()));
		}

		return gpbBuilder.build();
	}
}
