/*
 * Maps a deployment request between protobuf and the client model. It has an optional id, a
 * repeated list of install packages converted by the install package info converter, and a
 * repeated list of station idents converted by the station ident converter. Presence of the id is
 * kept in both directions.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.DeployStationsRequest;

public class DeployStationsRequestConverter implements GpbModelConverter<DeployStationsRequest, com.avast.bc.remotedeployment.model.client.DeployStationsRequest> {

    @Override
    public com.avast.bc.remotedeployment.model.client.DeployStationsRequest toModel(DeployStationsRequest gpb) {
        final com.avast.bc.remotedeployment.model.client.DeployStationsRequest.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.DeployStationsRequest.newBuilder()
            .withId(gpb.hasId() ? gpb.getId() : null)
            .withPackages(new InstallPackageInfoConverter().toModel(gpb.getPackagesList()))
            .withStations(new StationIdentConverter().toModel(gpb.getStationsList()));
        return modelBuilder.build();
    }

    @Override
    public DeployStationsRequest toGpb(com.avast.bc.remotedeployment.model.client.DeployStationsRequest model) {
        final DeployStationsRequest.Builder gpbBuilder = DeployStationsRequest.newBuilder();
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }
        // Null lists are skipped; the message then has no entries for them.
        if (model.getPackages() != null) {
            gpbBuilder.addAllPackages(new InstallPackageInfoConverter().toGpb(model.getPackages()));
        }
        if (model.getStations() != null) {
            gpbBuilder.addAllStations(new StationIdentConverter().toGpb(model.getStations()));
        }
        return gpbBuilder.build();
    }

}
