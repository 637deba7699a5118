/*
 * Copies an abort request between its protobuf message and the client model, field by field, in
 * both directions. An unset optional field becomes null in the model, and a null model field is
 * left unset in the message, so presence survives a round trip.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.AbortRemoteDeploymentRequest;
import com.avast.bc.remotedeployment.model.client.AbortRequest;

public class AbortRequestConverter implements GpbModelConverter<AbortRemoteDeploymentRequest, AbortRequest> {

    @Override
    public AbortRequest toModel(AbortRemoteDeploymentRequest gpb) {
        // The has checks matter because an unset protobuf field still returns a default value;
        // without them an absent id would look like a real one.
        final AbortRequest.Builder modelBuilder = AbortRequest.newBuilder()
            .withId(gpb.hasId() ? gpb.getId() : null)
            .withAction(gpb.hasAction() ? gpb.getAction() : null);
        return modelBuilder.build();
    }

    @Override
    public AbortRemoteDeploymentRequest toGpb(AbortRequest model) {
        final AbortRemoteDeploymentRequest.Builder gpbBuilder = AbortRemoteDeploymentRequest.newBuilder();
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }
        if (model.getAction() != null) {
            gpbBuilder.setAction(model.getAction());
        }
        return gpbBuilder.build();
    }
}
