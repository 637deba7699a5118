/*
 * Declares the operation that moves stations, given by their ids, into the approved status.
 */
package com.avast.bc.station;

import com.google.protobuf.ByteString;

import java.util.List;

public interface StationLifeCycleService {

    void approve(List<ByteString> stationIds);

}
