package com.avast.bc.product.antivirus;

import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

/**
 * Deprecated callback taking the company id and the associated station.
 */
@Deprecated
public interface StationWithDeviceAssociationListener {
	void deviceAssociated(ByteString companyId, Station station);
}
