/*
 * Converts one product's status on a station between protobuf and the model: the product plus its
 * install version, result, progress and guid, each a single optional value. Every field is handled
 * alike. An unset message field becomes null and a null model field is skipped, so the two
 * directions mirror each other field for field. StationInfoConverter uses this class for a
 * station's products list.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.client.ProductInfo;

public class ProductInfoConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.ProductInfo, ProductInfo> {
    @Override
    public ProductInfo toModel(RemoteDeploymentExchange.RemoteDeployment.ProductInfo gpb) {
        final ProductInfo.Builder modelBuilder = ProductInfo.newBuilder()
                .withProduct(gpb.hasProduct() ? gpb.getProduct() : null)
                .withInstallVersion(gpb.hasInstallVersion() ? gpb.getInstallVersion() : null)
                .withInstallResult(gpb.hasInstallResult() ? gpb.getInstallResult() : null)
                .withInstallProgress(gpb.hasInstallProgress() ? gpb.getInstallProgress() : null)
                .withInstallGuid(gpb.hasInstallGuid() ? gpb.getInstallGuid() : null);

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.ProductInfo toGpb(ProductInfo model) {
        final RemoteDeploymentExchange.RemoteDeployment.ProductInfo.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.ProductInfo.newBuilder();

        // Each setter is guarded because the builder refuses null, so a model with every field
        // null yields an empty message.
        if (model.getProduct() != null) {
            gpbBuilder.setProduct(model.getProduct());
        }

        if (model.getInstallVersion() != null) {
            gpbBuilder.setInstallVersion(model.getInstallVersion());
        }

        if (model.getInstallResult() != null) {
            gpbBuilder.setInstallResult(model.getInstallResult());
        }

        if (model.getInstallProgress() != null) {
            gpbBuilder.setInstallProgress(model.getInstallProgress());
        }

        if (model.getInstallGuid() != null) {
            gpbBuilder.setInstallGuid(model.getInstallGuid());
        }

        return gpbBuilder.build();
    }
}
