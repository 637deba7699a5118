/*
 * Maps a request to check the state of stations between protobuf and the client model. It carries
 * an optional id plus two repeated lists, product definitions and station idents, each delegated
 * to its own element converter in both directions. Nested converters are created per call and keep
 * no state between calls.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.CheckStationsStateRequest;

public class CheckStationsStateRequestConverter implements GpbModelConverter<CheckStationsStateRequest, com.avast.bc.remotedeployment.model.client.CheckStationsStateRequest> {

    @Override
    public com.avast.bc.remotedeployment.model.client.CheckStationsStateRequest toModel(CheckStationsStateRequest gpb) {
        final com.avast.bc.remotedeployment.model.client.CheckStationsStateRequest.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.CheckStationsStateRequest.newBuilder()
            .withId(gpb.hasId() ? gpb.getId() : null)
            .withProducts(new ProductDefinitionConverter().toModel(gpb.getProductsList()))
            .withStations(new StationIdentConverter().toModel(gpb.getStationsList()));
        return modelBuilder.build();
    }

    @Override
    public CheckStationsStateRequest toGpb(com.avast.bc.remotedeployment.model.client.CheckStationsStateRequest model) {
        final CheckStationsStateRequest.Builder gpbBuilder = CheckStationsStateRequest.newBuilder();
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }
        // Null lists are skipped, so a model built without products or stations yields a message
        // with no entries for them.
        if (model.getProducts() != null) {
            gpbBuilder.addAllProducts(new ProductDefinitionConverter().toGpb(model.getProducts()));
        }
        if (model.getStations() != null) {
            gpbBuilder.addAllStations(new StationIdentConverter().toGpb(model.getStations()));
        }
        return gpbBuilder.build();
    }

}
