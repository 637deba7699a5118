/*
 * Translates a load-nodes response between protobuf and the client model: an id, one nested node
 * converted by ActiveDirectoryNodeConverter, and an error code. Absent message fields map to null
 * model fields, and null model fields stay unset, so presence holds both ways. A fresh
 * ActiveDirectoryNodeConverter is created for each nested conversion.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.client.LoadAdNodesResponse;

public class LoadAdNodesResponseConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesResponse, LoadAdNodesResponse> {
    @Override
    public LoadAdNodesResponse toModel(RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesResponse gpb) {
        final LoadAdNodesResponse.Builder modelBuilder = LoadAdNodesResponse.newBuilder()
                .withId(gpb.hasId() ? gpb.getId() : null)
                .withNode(gpb.hasNode() ? new ActiveDirectoryNodeConverter().toModel(gpb.getNode()) : null)
                .withErrCode(gpb.hasErrCode() ? gpb.getErrCode() : null);

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesResponse toGpb(LoadAdNodesResponse model) {
        final RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesResponse.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesResponse.newBuilder();

        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }

        // A null node leaves the message's node field unset rather than writing an empty node.
        if (model.getNode() != null) {
            gpbBuilder.setNode(new ActiveDirectoryNodeConverter().toGpb(model.getNode()));
        }

        if (model.getErrCode() != null) {
            gpbBuilder.setErrCode(model.getErrCode());
        }

        return gpbBuilder.build();
    }
}
