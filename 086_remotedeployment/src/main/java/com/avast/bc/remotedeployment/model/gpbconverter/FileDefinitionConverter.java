/*
 * Copies path, name and key of a file definition between protobuf and the client model. Each field
 * is optional and mapped on its own, so any mix of set and unset fields is carried over unchanged.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.FileDefinition;

public class FileDefinitionConverter implements GpbModelConverter<FileDefinition, com.avast.bc.remotedeployment.model.client.FileDefinition> {

    @Override
    public com.avast.bc.remotedeployment.model.client.FileDefinition toModel(FileDefinition gpb) {
        // For example, a message with only path and name set yields a model whose key is null, and
        // converting that model back sets only path and name again.
        final com.avast.bc.remotedeployment.model.client.FileDefinition.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.FileDefinition.newBuilder()
            .withPath(gpb.hasPath() ? gpb.getPath() : null)
            .withName(gpb.hasName() ? gpb.getName() : null)
            .withKey(gpb.hasKey() ? gpb.getKey() : null);
        return modelBuilder.build();
    }

    @Override
    public FileDefinition toGpb(com.avast.bc.remotedeployment.model.client.FileDefinition model) {
        final FileDefinition.Builder gpbBuilder = FileDefinition.newBuilder();
        if (model.getPath() != null) {
            gpbBuilder.setPath(model.getPath());
        }
        if (model.getName() != null) {
            gpbBuilder.setName(model.getName());
        }
        if (model.getKey() != null) {
            gpbBuilder.setKey(model.getKey());
        }
        return gpbBuilder.build();
    }

}
