/*
 * Converts a process definition, which carries only a name, between its protobuf message and the
 * client model. An unset name becomes null and a null name is not written, so an empty message and
 * a model with no name correspond to each other.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.client.ProcessDefinition;

public class ProcessDefinitionConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.ProcessDefinition, ProcessDefinition> {
    @Override
    public ProcessDefinition toModel(RemoteDeploymentExchange.RemoteDeployment.ProcessDefinition gpb) {
        final ProcessDefinition.Builder modelBuilder = ProcessDefinition.newBuilder()
                .withName(gpb.hasName() ? gpb.getName() : null);

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.ProcessDefinition toGpb(ProcessDefinition model) {
        final RemoteDeploymentExchange.RemoteDeployment.ProcessDefinition.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.ProcessDefinition.newBuilder();

        // Skipping null keeps the builder from receiving null, which protobuf setters refuse.
        if (model.getName() != null) {
            gpbBuilder.setName(model.getName());
        }

        return gpbBuilder.build();
    }
}
