/*
 * Maps a request to check Active Directory accessibility between its protobuf message and the
 * client model. The id and crypto key are optional and keep their presence in both directions. The
 * credential entries are passed through with no element converter, so the model holds the same
 * element type the repeated field uses.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.CheckActiveDirectoryAccessibilityRequest;
import com.avast.bc.remotedeployment.model.client.CheckAdAccessibilityRequest;

public class CheckAdAccessibilityRequestConverter implements GpbModelConverter<CheckActiveDirectoryAccessibilityRequest, CheckAdAccessibilityRequest> {

    @Override
    public CheckAdAccessibilityRequest toModel(CheckActiveDirectoryAccessibilityRequest gpb) {
        final CheckAdAccessibilityRequest.Builder modelBuilder = CheckAdAccessibilityRequest.newBuilder()
            .withId(gpb.hasId() ? gpb.getId() : null)
            .withCryptoKey(gpb.hasCryptoKey() ? gpb.getCryptoKey() : null)
            .withAdCredentials(gpb.getAdCredentialsList())
            ;
        return modelBuilder.build();
    }

    @Override
    public CheckActiveDirectoryAccessibilityRequest toGpb(CheckAdAccessibilityRequest model) {
        final CheckActiveDirectoryAccessibilityRequest.Builder gpbBuilder = CheckActiveDirectoryAccessibilityRequest.newBuilder();
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }
        if (model.getCryptoKey() != null) {
            gpbBuilder.setCryptoKey(model.getCryptoKey());
        }
        if (model.getAdCredentials() != null) {
            // Entries are added one at a time in list order; a null list adds none, leaving the
            // repeated field empty.
            model.getAdCredentials().forEach(gpbBuilder::addAdCredentials);
        }
        return gpbBuilder.build();
    }

}
