/*
 * Converts a registry definition, given by a root, a path and a name, between protobuf and the
 * client model. Each of the three fields is optional on both sides. Absence in the message becomes
 * null in the model, and null in the model becomes absence in the message.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.client.RegistryDefinition;

public class RegistryDefinitionConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.RegistryDefinition, RegistryDefinition> {
    @Override
    public RegistryDefinition toModel(RemoteDeploymentExchange.RemoteDeployment.RegistryDefinition gpb) {
        final RegistryDefinition.Builder modelBuilder = RegistryDefinition.newBuilder()
                .withRoot(gpb.hasRoot() ? gpb.getRoot() : null)
                .withPath(gpb.hasPath() ? gpb.getPath() : null)
                .withName(gpb.hasName() ? gpb.getName() : null);
        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.RegistryDefinition toGpb(RegistryDefinition model) {
        final RemoteDeploymentExchange.RemoteDeployment.RegistryDefinition.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.RegistryDefinition.newBuilder();

        // The three guards are independent, so a model with only a path set produces a message in
        // which only path is present.
        if (model.getRoot() != null) {
            gpbBuilder.setRoot(model.getRoot());
        }

        if (model.getPath() != null) {
            gpbBuilder.setPath(model.getPath());
        }

        if (model.getName() != null) {
            gpbBuilder.setName(model.getName());
        }

        return gpbBuilder.build();
    }
}
