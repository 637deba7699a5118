/*
 * Translates the scan-area kind between the protobuf enum in the standard scan task's scan
 * properties and the client model enum, in both directions. Each direction is a switch that maps
 * each listed constant to the constant of the same name on the other side, so a round trip returns
 * the starting value. The class holds no state. Callers such as
 * AvastBusinessScanScanPropsScanAreasConverter can therefore create a new instance for every call.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanPropsScanAreasAreaType;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessScanScanPropsScanAreasAreaTypeConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType, AvastBusinessScanScanPropsScanAreasAreaType> {

	/**
	 * Maps a protobuf area type to the model constant of the same name. For example,
	 * areaQuickStartupMem becomes the model's areaQuickStartupMem. A null argument fails with
	 * NullPointerException at the switch, before any case is tested.
	 */
	@Override
	public AvastBusinessScanScanPropsScanAreasAreaType toModel(AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType gpb) {

		switch(gpb) {
			case areaUserDefined:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaUserDefined;
			case areaAllHardisks:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaAllHardisks;
			case areaSystemDisk:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaSystemDisk;
			case areaQuickMemory:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaQuickMemory;
			case areaQuickStartup:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaQuickStartup;
			case areaQuickStartupMem:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaQuickStartupMem;
			case areaStartup:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaStartup;
			case areaInteractive:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaInteractive;
			case areaAllMedia:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaAllMedia;
			case areaMediaCDDVD:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaMediaCDDVD;
			case areaRtkQuick:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaRtkQuick;
			case areaRtkFull:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaRtkFull;
			case areaRtkSuperQuick:
				return AvastBusinessScanScanPropsScanAreasAreaType.areaRtkSuperQuick;
			// Thirteen constants have cases, and any other protobuf constant ends here with a
			// message naming the value. Adding a constant to the protobuf enum therefore needs a
			// matching case here and in toGpb.
			default:
				throw new IllegalArgumentException("Unknown instance of gpb "+gpb);
		}
	}

	/**
	 * Inverse of toModel, using the same name-for-name pairs, so toGpb(toModel(x)) equals x for
	 * every handled constant. Null input likewise throws NullPointerException at the switch.
	 */
	@Override
	public AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType toGpb(AvastBusinessScanScanPropsScanAreasAreaType model) {

		switch(model) {
			case areaUserDefined:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaUserDefined;
			case areaAllHardisks:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaAllHardisks;
			case areaSystemDisk:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaSystemDisk;
			case areaQuickMemory:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaQuickMemory;
			case areaQuickStartup:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaQuickStartup;
			case areaQuickStartupMem:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaQuickStartupMem;
			case areaStartup:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaStartup;
			case areaInteractive:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaInteractive;
			case areaAllMedia:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaAllMedia;
			case areaMediaCDDVD:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaMediaCDDVD;
			case areaRtkQuick:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaRtkQuick;
			case areaRtkFull:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaRtkFull;
			case areaRtkSuperQuick:
				return AvastTaskAV.AvastAVTaskStdScan.ScanProps.ScanAreas.AreaType.areaRtkSuperQuick;
			// Reached only by a model constant without a case above, and the exception carries
			// that constant's name.
			default:
				throw new IllegalArgumentException("Unknown instance of model "+model);
		}
	}
}
