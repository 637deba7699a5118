/*
 * Copies login and password between the protobuf credentials message and the client model. Both
 * are optional, and an absent value stays absent in both directions rather than turning into a
 * default.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.Credentials;

public class CredentialsConverter implements GpbModelConverter<Credentials, com.avast.bc.remotedeployment.model.client.Credentials> {

    @Override
    public com.avast.bc.remotedeployment.model.client.Credentials toModel(Credentials gpb) {
        // The Active Directory info converter calls this only when its credentials field is set,
        // so it receives a real message rather than the empty default instance.
        final com.avast.bc.remotedeployment.model.client.Credentials.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.Credentials.newBuilder()
            .withLogin(gpb.hasLogin() ? gpb.getLogin() : null)
            .withPassword(gpb.hasPassword() ? gpb.getPassword() : null);
        return modelBuilder.build();
    }

    @Override
    public Credentials toGpb(com.avast.bc.remotedeployment.model.client.Credentials model) {
        final Credentials.Builder gpbBuilder = Credentials.newBuilder();
        if (model.getLogin() != null) {
            gpbBuilder.setLogin(model.getLogin());
        }
        if (model.getPassword() != null) {
            gpbBuilder.setPassword(model.getPassword());
        }
        return gpbBuilder.build();
    }

}
