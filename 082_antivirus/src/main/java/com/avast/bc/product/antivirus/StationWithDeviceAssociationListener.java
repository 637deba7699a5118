package com.avast.bc.product.antivirus;

import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

/**
 * Deprecated callback taking the device id and the associated station.
 */
@Deprecated
public interface StationWithDeviceAssociationListener {
	void deviceAssociated(ByteString deviceId, Station station);
}
