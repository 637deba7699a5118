/*
 * Translates an infected item's protobuf CatchByType into the DetectionSource model enum through a
 * switch where each case returns the model constant of the same name. Converting back always
 * throws UnsupportedOperationException.
 */
package com.avast.bc.service.model.gpbconverter.infecteditem;

import com.avast.bc.common.model.db.stationlog.DetectionSource;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.proto.AvastInfAV.AvastInfectedItem;

public class DetectionSourceConverter
	extends AbstractGpbModelConverter<AvastInfectedItem.CatchByType, DetectionSource> {
	@Override
	public DetectionSource toModel(AvastInfectedItem.CatchByType gpb) {
		// Fifteen constants are mapped. Any other protobuf constant reaches the default branch and
		// fails with IllegalArgumentException rather than yielding null, which aborts whatever
		// conversion called this. A null argument throws NullPointerException at the switch.
		switch (gpb) {
			case SCAN_TASK:
				return DetectionSource.SCAN_TASK;
			case SHIELD_EMAIL:
				return DetectionSource.SHIELD_EMAIL;
			case SHIELD_INST_MESS:
				return DetectionSource.SHIELD_INST_MESS;
			case SHIELD_P2P:
				return DetectionSource.SHIELD_P2P;
			case SHIELD_NETWORK:
				return DetectionSource.SHIELD_NETWORK;
			case SHIELD_FILESYSTEM:
				return DetectionSource.SHIELD_FILESYSTEM;
			case SHIELD_WEB:
				return DetectionSource.SHIELD_WEB;
			case SHIELD_SCRIPT:
				return DetectionSource.SHIELD_SCRIPT;
			case SHIELD_ANTISPAM:
				return DetectionSource.SHIELD_ANTISPAM;
			case SHIELD_BEHAVIOR:
				return DetectionSource.SHIELD_BEHAVIOR;
			case SHIELD_EXCHANGE:
				return DetectionSource.SHIELD_EXCHANGE;
			case SHIELD_SHAREPOINT:
				return DetectionSource.SHIELD_SHAREPOINT;
			case SHIELD_FIREWALL:
				return DetectionSource.SHIELD_FIREWALL;
			case SHIELD_WEBREP:
				return DetectionSource.SHIELD_WEBREP;
			case SHIELD_AUTOSANDBOX:
				return DetectionSource.SHIELD_AUTOSANDBOX;
			default:
				throw new IllegalArgumentException(String.format("Unknown CatchByType [%s]", gpb));
		}
	}

	/**
	 * No caller can get protobuf output from this converter, because the call fails
	 * unconditionally.
	 */
	@Override
	public AvastInfectedItem.CatchByType toGpb(DetectionSource model) {
		throw new UnsupportedOperationException("Converting DetectionSource DTO to GPB is not supported.");
	}
}
