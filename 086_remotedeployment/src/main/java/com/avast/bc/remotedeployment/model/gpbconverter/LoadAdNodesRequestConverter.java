/*
 * Translates a request to load Active Directory nodes between its protobuf message and the client
 * model, carrying the id and filter in both directions. An unset message field becomes null in the
 * model, and a null model field is left unset in the message, so presence survives a round trip.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.client.LoadAdNodesRequest;

public class LoadAdNodesRequestConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesRequest, LoadAdNodesRequest> {
    @Override
    public LoadAdNodesRequest toModel(RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesRequest gpb) {
        final LoadAdNodesRequest.Builder modelBuilder = LoadAdNodesRequest.newBuilder()
                .withId(gpb.hasId() ? gpb.getId() : null)
                .withFilter(gpb.hasFilter() ? gpb.getFilter() : null);

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesRequest toGpb(LoadAdNodesRequest model) {
        final RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesRequest.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesRequest.newBuilder();

        // Protobuf builder setters reject null, so each field is set only when the model holds a
        // value.
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }

        if (model.getFilter() != null) {
            gpbBuilder.setFilter(model.getFilter());
        }

        return gpbBuilder.build();
    }
}
