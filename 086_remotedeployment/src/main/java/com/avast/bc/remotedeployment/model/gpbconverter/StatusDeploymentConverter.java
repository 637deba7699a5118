/*
 * Converts one deployment entry of a status between protobuf and the model: its id, a ready flag,
 * a state and an error code. The state is a RemoteDeploymentClientDeploymentState enum in the
 * model and is sent as its name() string. Unlike the other converters, toModel does not map every
 * absent field to null.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.RemoteDeploymentClientDeploymentState;
import com.avast.bc.remotedeployment.model.client.StatusDeployment;

public class StatusDeploymentConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.Status.Deployment, StatusDeployment> {
    @Override
    public StatusDeployment toModel(RemoteDeploymentExchange.RemoteDeployment.Status.Deployment gpb) {
        final StatusDeployment.Builder modelBuilder = StatusDeployment.newBuilder()
                .withId(gpb.hasId() ? gpb.getId() : null)
                .withReady(gpb.hasReady() && gpb.getReady())
                .withState(gpb.hasState() ? RemoteDeploymentClientDeploymentState.fromString(gpb.getState()) : null)
                .withErrCode(gpb.hasErrCode() ? gpb.getErrCode() : 0);

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.Status.Deployment toGpb(StatusDeployment model) {
        final RemoteDeploymentExchange.RemoteDeployment.Status.Deployment.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.Status.Deployment.newBuilder();

        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }

        if (model.getReady() != null) {
            gpbBuilder.setReady(model.getReady());
        }

        if (model.getState() != null) {
            // The state is sent as the enum's name(), matching the fromString parse used in
            // toModel.
            gpbBuilder.setState(model.getState().name());
        }

        if (model.getErrCode() != null) {
            gpbBuilder.setErrCode(model.getErrCode());
        }

        return gpbBuilder.build();
    }
}
