/*
 * Converts a single typed record between protobuf and the model. The record type travels as a
 * string in the message but is a ProductDefinitionRecordType enum in the model. The definition is
 * copied unchanged, and unset or null fields stay absent on the other side.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.client.ProductDefinitionRecord;
import com.avast.bc.remotedeployment.model.client.ProductDefinitionRecordType;

public class ProductDefinitionRecordConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.ProductDefinitionRecord, ProductDefinitionRecord> {
    @Override
    public ProductDefinitionRecord toModel(RemoteDeploymentExchange.RemoteDeployment.ProductDefinitionRecord gpb) {
        final ProductDefinitionRecord.Builder modelBuilder = ProductDefinitionRecord.builder()
                .withType(gpb.hasType() ? ProductDefinitionRecordType.fromString(gpb.getType()) : null)
                .withDefinition(gpb.hasDefinition() ? gpb.getDefinition() : null);

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.ProductDefinitionRecord toGpb(ProductDefinitionRecord model) {
        final RemoteDeploymentExchange.RemoteDeployment.ProductDefinitionRecord.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.ProductDefinitionRecord.newBuilder();

        if (model.getType() != null) {
            // The enum is written as its name(), so a constant declared as FOO is sent as "FOO".
            // Reading it back depends on fromString accepting that same text.
            gpbBuilder.setType(model.getType().name());
        }

        if (model.getDefinition() != null) {
            gpbBuilder.setDefinition(model.getDefinition());
        }

        return gpbBuilder.build();
    }
}
