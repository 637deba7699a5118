/*
 * Converts a product definition between protobuf and the client model: a product value plus four
 * repeated lists (install version, result, progress and guid) made of ProductDefinitionRecord
 * entries. toModel hands each whole list to ProductDefinitionRecordConverter. toGpb converts each
 * non-null model list back and appends it to a fresh builder. Unlike ProductInfoConverter, where
 * the same install names are single values, here each is a list of typed records.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.client.ProductDefinition;

public class ProductDefinitionConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.ProductDefinition, ProductDefinition> {
    @Override
    public ProductDefinition toModel(RemoteDeploymentExchange.RemoteDeployment.ProductDefinition gpb) {
        final ProductDefinition.Builder modelBuilder = ProductDefinition.builder()
                .withProduct(gpb.hasProduct() ? gpb.getProduct() : null)
                .withInstallVersion(new ProductDefinitionRecordConverter().toModel(gpb.getInstallVersionList()))
                .withInstallResult(new ProductDefinitionRecordConverter().toModel(gpb.getInstallResultList()))
                .withInstallProgress(new ProductDefinitionRecordConverter().toModel(gpb.getInstallProgressList()))
                .withInstallGuid(new ProductDefinitionRecordConverter().toModel(gpb.getInstallGuidList()));

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.ProductDefinition toGpb(ProductDefinition model) {
        final RemoteDeploymentExchange.RemoteDeployment.ProductDefinition.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.ProductDefinition.newBuilder();

        if (model.getProduct() != null) {
            gpbBuilder.setProduct(model.getProduct());
        }

        // addAll appends, but the builder is new, so the message list holds exactly the converted
        // model entries. A null model list leaves the repeated field empty.
        if (model.getInstallVersion() != null) {
            gpbBuilder.addAllInstallVersion(new ProductDefinitionRecordConverter().toGpb(model.getInstallVersion()));
        }

        if (model.getInstallResult() != null) {
            gpbBuilder.addAllInstallResult(new ProductDefinitionRecordConverter().toGpb(model.getInstallResult()));
        }

        if (model.getInstallProgress() != null) {
            gpbBuilder.addAllInstallProgress(new ProductDefinitionRecordConverter().toGpb(model.getInstallProgress()));
        }

        if (model.getInstallGuid() != null) {
            gpbBuilder.addAllInstallGuid(new ProductDefinitionRecordConverter().toGpb(model.getInstallGuid()));
        }

        return gpbBuilder.build();
    }
}
