package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.ActiveDirectoryInfo;

public class ActiveDirectoryInfoConverter implements GpbModelConverter<ActiveDirectoryInfo, com.avast.bc.remotedeployment.model.client.ActiveDirectoryInfo> {

    @Override
    public com.avast.bc.remotedeployment.model.client.ActiveDirectoryInfo toModel(ActiveDirectoryInfo gpb) {
        // Credentials are checked with hasCredentials. Protobuf returns the default instance for an
        // unset message, so an unset field maps to a null Credentials rather than one whose login
        // and password are null.
        final com.avast.bc.remotedeployment.model.client.ActiveDirectoryInfo.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.ActiveDirectoryInfo.newBuilder()
            .withCredentials(gpb.hasCredentials() ? new CredentialsConverter().toModel(gpb.getCredentials()) : null)
            .withDomainName(gpb.hasDomainName() ? gpb.getDomainName() : null);
        return modelBuilder.build();
    }

    @Override
    public ActiveDirectoryInfo toGpb(com.avast.bc.remotedeployment.model.client.ActiveDirectoryInfo model) {
        final ActiveDirectoryInfo.Builder gpbBuilder = ActiveDirectoryInfo.newBuilder();
        // A null credentials object leaves the field unset on the wire.
        if (model.getCredentials() != null) {
            gpbBuilder.setCredentials(new CredentialsConverter().toGpb(model.getCredentials()));
        }
        if (model.getDomainName() != null) {
            gpbBuilder.setDomainName(model.getDomainName());
        }
        return gpbBuilder.build();
    }

}
