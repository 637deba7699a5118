/*
 * Maps a deployment response between protobuf and the client model, with the same shape as the
 * station-state response. It has an optional id, completed flag and error code, and a station info
 * list handed to the station info converter in both directions.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.DeployStationsResponse;

public class DeployStationsResponseConverter implements GpbModelConverter<DeployStationsResponse, com.avast.bc.remotedeployment.model.client.DeployStationsResponse> {

    @Override
    public com.avast.bc.remotedeployment.model.client.DeployStationsResponse toModel(DeployStationsResponse gpb) {
        final com.avast.bc.remotedeployment.model.client.DeployStationsResponse.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.DeployStationsResponse.newBuilder()
            .withId(gpb.hasId() ? gpb.getId() : null)
            .withStations(new StationInfoConverter().toModel(gpb.getStationsList()))
            .withCompleted(gpb.hasCompleted() ? gpb.getCompleted() : null)
            .withErrCode(gpb.hasErrCode() ? gpb.getErrCode() : null)
            ;
        return modelBuilder.build();
    }

    @Override
    public DeployStationsResponse toGpb(com.avast.bc.remotedeployment.model.client.DeployStationsResponse model) {
        final DeployStationsResponse.Builder gpbBuilder = DeployStationsResponse.newBuilder();
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }
        if (model.getStations() != null) {
            gpbBuilder.addAllStations(new StationInfoConverter().toGpb(model.getStations()));
        }
        // Null scalars are left unset, so the message carries no default values that the receiver
        // would read as real ones.
        if (model.getCompleted() != null) {
            gpbBuilder.setCompleted(model.getCompleted());
        }
        if (model.getErrCode() != null) {
            gpbBuilder.setErrCode(model.getErrCode());
        }
        return gpbBuilder.build();
    }

}
