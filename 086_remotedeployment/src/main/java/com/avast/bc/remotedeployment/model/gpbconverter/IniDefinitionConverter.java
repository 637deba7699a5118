/*
 * Copies an INI entry definition, made of path, name, section and key, between protobuf and the
 * client model, one optional field at a time in both directions.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.IniDefinition;

public class IniDefinitionConverter implements GpbModelConverter<IniDefinition, com.avast.bc.remotedeployment.model.client.IniDefinition> {

    @Override
    public com.avast.bc.remotedeployment.model.client.IniDefinition toModel(IniDefinition gpb) {
        // Every field uses a has check, so an unset section becomes null rather than the protobuf
        // default; a definition with path, name and key but no section keeps that gap through a
        // round trip.
        final com.avast.bc.remotedeployment.model.client.IniDefinition.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.IniDefinition.newBuilder()
            .withPath(gpb.hasPath() ? gpb.getPath() : null)
            .withName(gpb.hasName() ? gpb.getName() : null)
            .withSection(gpb.hasSection() ? gpb.getSection() : null)
            .withKey(gpb.hasKey() ? gpb.getKey() : null);
        return modelBuilder.build();
    }

    @Override
    public IniDefinition toGpb(com.avast.bc.remotedeployment.model.client.IniDefinition model) {
        final IniDefinition.Builder gpbBuilder = IniDefinition.newBuilder();
        // The four checks are independent of each other, so the order of the set calls does not
        // affect the built message.
        if (model.getPath() != null) {
            gpbBuilder.setPath(model.getPath());
        }
        if (model.getName() != null) {
            gpbBuilder.setName(model.getName());
        }
        if (model.getSection() != null) {
            gpbBuilder.setSection(model.getSection());
        }
        if (model.getKey() != null) {
            gpbBuilder.setKey(model.getKey());
        }
        return gpbBuilder.build();
    }

}
