/*
 * Converts an overall remote deployment status between protobuf and the model: a list of
 * per-deployment entries converted by StatusDeploymentConverter, plus one overall state. The state
 * is a string in the message and a RemoteDeploymentClientState enum in the model. It is written
 * with name() and read back with fromString.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.RemoteDeploymentClientState;
import com.avast.bc.remotedeployment.model.client.Status;

public class StatusConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.Status, Status> {
    @Override
    public Status toModel(RemoteDeploymentExchange.RemoteDeployment.Status gpb) {
        final Status.Builder modelBuilder = Status.newBuilder()
                .withStates(new StatusDeploymentConverter().toModel(gpb.getStatesList()))
                .withState(gpb.hasState() ? RemoteDeploymentClientState.fromString(gpb.getState()) : null);

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.Status toGpb(Status model) {
        final RemoteDeploymentExchange.RemoteDeployment.Status.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.Status.newBuilder();

        if (model.getStates() != null) {
            gpbBuilder.addAllStates(new StatusDeploymentConverter().toGpb(model.getStates()));
        }

        if (model.getState() != null) {
            gpbBuilder.setState(model.getState().name());
        }

        return gpbBuilder.build();
    }
}
