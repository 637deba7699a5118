/*
 * Maps a station-state response between protobuf and the client model. It has an optional id,
 * completed flag and error code, plus a repeated list of station info entries converted element by
 * element by the station info converter in both directions.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.CheckStationsStateResponse;

public class CheckStationsStateResponseConverter implements GpbModelConverter<CheckStationsStateResponse, com.avast.bc.remotedeployment.model.client.CheckStationsStateResponse> {

    @Override
    public com.avast.bc.remotedeployment.model.client.CheckStationsStateResponse toModel(CheckStationsStateResponse gpb) {
        final com.avast.bc.remotedeployment.model.client.CheckStationsStateResponse.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.CheckStationsStateResponse.newBuilder()
            .withId(gpb.hasId() ? gpb.getId() : null)
            .withStations(new StationInfoConverter().toModel(gpb.getStationsList()))
            .withCompleted(gpb.hasCompleted() ? gpb.getCompleted() : null)
            .withErrCode(gpb.hasErrCode() ? gpb.getErrCode() : null)
            ;
        return modelBuilder.build();
    }

    @Override
    public CheckStationsStateResponse toGpb(com.avast.bc.remotedeployment.model.client.CheckStationsStateResponse model) {
        final CheckStationsStateResponse.Builder gpbBuilder = CheckStationsStateResponse.newBuilder();
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }
        // A null station list and an empty one both yield a message with no station entries.
        if (model.getStations() != null) {
            gpbBuilder.addAllStations(new StationInfoConverter().toGpb(model.getStations()));
        }
        if (model.getCompleted() != null) {
            gpbBuilder.setCompleted(model.getCompleted());
        }
        if (model.getErrCode() != null) {
            gpbBuilder.setErrCode(model.getErrCode());
        }
        return gpbBuilder.build();
    }

}
