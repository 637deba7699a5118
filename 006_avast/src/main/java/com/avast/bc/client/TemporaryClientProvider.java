/*
 * Looks up a BcClient by the id of its station.
 */
package com.avast.bc.client;

import com.avast.bc.station.model.BcClient;
import com.google.protobuf.ByteString;

public interface TemporaryClientProvider {

    public BcClient getByStationId(ByteString stationId);

}
