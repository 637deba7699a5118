/*
 * Shape shared by responses carrying an id, StationInfo list, completion flag and error code.
 */
package com.avast.bc.remotedeployment.model.client;

import com.google.protobuf.ByteString;

import java.util.List;

public interface StationInfoRelatedResponse extends Response {
    ByteString getId();

    List<StationInfo> getStations();

    Boolean getCompleted();

    Integer getErrCode();
}
