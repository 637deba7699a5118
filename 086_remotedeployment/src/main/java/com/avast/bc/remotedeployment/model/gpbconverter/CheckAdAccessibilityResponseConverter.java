/*
 * Maps the result of an Active Directory accessibility check between protobuf and the client
 * model, keeping presence for each of its three optional fields.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.CheckActiveDirectoryAccessibilityResponse;
import com.avast.bc.remotedeployment.model.client.CheckAdAccessibilityResponse;

public class CheckAdAccessibilityResponseConverter implements GpbModelConverter<CheckActiveDirectoryAccessibilityResponse, CheckAdAccessibilityResponse> {

    @Override
    public CheckAdAccessibilityResponse toModel(CheckActiveDirectoryAccessibilityResponse gpb) {
        final CheckAdAccessibilityResponse.Builder modelBuilder = CheckAdAccessibilityResponse.newBuilder()
            .withId(gpb.hasId() ? gpb.getId() : null)
            .withAccessible(gpb.hasAccessible() ? gpb.getAccessible() : null)
            .withErrCode(gpb.hasErrCode() ? gpb.getErrCode() : null)
            ;
        return modelBuilder.build();
    }

    @Override
    public CheckActiveDirectoryAccessibilityResponse toGpb(CheckAdAccessibilityResponse model) {
        final CheckActiveDirectoryAccessibilityResponse.Builder gpbBuilder = CheckActiveDirectoryAccessibilityResponse.newBuilder();
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }
        // Skipping null keeps an unreported flag unset in the message instead of sending a default
        // the receiver would read as an answer.
        if (model.getAccessible() != null) {
            gpbBuilder.setAccessible(model.getAccessible());
        }
        if (model.getErrCode() != null) {
            gpbBuilder.setErrCode(model.getErrCode());
        }
        return gpbBuilder.build();
    }

}
