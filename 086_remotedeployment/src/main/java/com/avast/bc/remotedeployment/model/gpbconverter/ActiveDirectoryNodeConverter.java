/*
 * Converts a directory tree node, with its group name, child nodes and stations, between the
 * protobuf message and the client model. Child nodes go through a fresh instance of this same
 * converter, so a whole subtree is converted by recursion, one level of calls per level of
 * nesting. Station entries are handed to the station ident converter.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.ActiveDirectoryNode;

public class ActiveDirectoryNodeConverter implements GpbModelConverter<ActiveDirectoryNode, com.avast.bc.remotedeployment.model.client.ActiveDirectoryNode> {

    @Override
    public com.avast.bc.remotedeployment.model.client.ActiveDirectoryNode toModel(ActiveDirectoryNode gpb) {
        final com.avast.bc.remotedeployment.model.client.ActiveDirectoryNode.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.ActiveDirectoryNode.newBuilder()
            .withGroupName(gpb.hasGroupName() ? gpb.getGroupName() : null)
            .withChilds(new ActiveDirectoryNodeConverter().toModel(gpb.getChildsList()))
            .withStations(new StationIdentConverter().toModel(gpb.getStationsList()));
        return modelBuilder.build();
    }

    @Override
    public ActiveDirectoryNode toGpb(com.avast.bc.remotedeployment.model.client.ActiveDirectoryNode model) {
        final ActiveDirectoryNode.Builder gpbBuilder = ActiveDirectoryNode.newBuilder();
        if (model.getGroupName() != null) {
            gpbBuilder.setGroupName(model.getGroupName());
        }
        // A null children list and an empty one both add nothing, so the message cannot tell them
        // apart.
        if (model.getChilds() != null) {
            gpbBuilder.addAllChilds(new ActiveDirectoryNodeConverter().toGpb(model.getChilds()));
        }
        if (model.getStations() != null) {
            gpbBuilder.addAllStations(new StationIdentConverter().toGpb(model.getStations()));
        }
        return gpbBuilder.build();
    }

}
