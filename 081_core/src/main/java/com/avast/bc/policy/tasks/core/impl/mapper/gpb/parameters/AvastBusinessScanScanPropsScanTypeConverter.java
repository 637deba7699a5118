/*
 * Maps the standard scan task's scan type between the protobuf enum and the client model enum by
 * matching constant names. Only scantypeContent and scantypeExtensions have cases.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanPropsScanType;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessScanScanPropsScanTypeConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanType, AvastBusinessScanScanPropsScanType> {

	@Override
	public AvastBusinessScanScanPropsScanType toModel(AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanType gpb) {

		switch(gpb) {
			case scantypeContent:
				return AvastBusinessScanScanPropsScanType.scantypeContent;
			case scantypeExtensions:
				return AvastBusinessScanScanPropsScanType.scantypeExtensions;
			// Any other protobuf constant throws IllegalArgumentException naming it, and null
			// input throws NullPointerException at the switch itself.
			default:
				throw new IllegalArgumentException("Unknown instance of gpb "+gpb);
		}
	}

	@Override
	public AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanType toGpb(AvastBusinessScanScanPropsScanType model) {

		switch(model) {
			case scantypeContent:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanType.scantypeContent;
			case scantypeExtensions:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanType.scantypeExtensions;
			// Mirror of the protobuf branch, so an unmatched model constant is rejected the same
			// way.
			default:
				throw new IllegalArgumentException("Unknown instance of model "+model);
		}
	}
}
