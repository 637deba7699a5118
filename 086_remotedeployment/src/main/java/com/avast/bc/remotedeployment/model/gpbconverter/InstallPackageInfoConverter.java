/*
 * Maps an install package entry between protobuf and the client model. The url and params are
 * optional scalars, and the product definition is a nested message delegated to the product
 * definition converter in both directions. The deployment request converter uses this converter
 * for its package list.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.RemoteDeploymentExchange.RemoteDeployment.InstallPackageInfo;

public class InstallPackageInfoConverter implements GpbModelConverter<InstallPackageInfo, com.avast.bc.remotedeployment.model.client.InstallPackageInfo> {

    @Override
    public com.avast.bc.remotedeployment.model.client.InstallPackageInfo toModel(InstallPackageInfo gpb) {
        final com.avast.bc.remotedeployment.model.client.InstallPackageInfo.Builder modelBuilder = com.avast.bc.remotedeployment.model.client.InstallPackageInfo.newBuilder()
            .withUrl(gpb.hasUrl() ? gpb.getUrl() : null)
            .withParams(gpb.hasParams() ? gpb.getParams() : null)
            .withProductDefinition(gpb.hasProductDefinition() ? new ProductDefinitionConverter().toModel(gpb.getProductDefinition()) : null);
        return modelBuilder.build();
    }

    @Override
    public InstallPackageInfo toGpb(com.avast.bc.remotedeployment.model.client.InstallPackageInfo model) {
        final InstallPackageInfo.Builder gpbBuilder = InstallPackageInfo.newBuilder();
        if (model.getUrl() != null) {
            gpbBuilder.setUrl(model.getUrl());
        }
        if (model.getParams() != null) {
            gpbBuilder.setParams(model.getParams());
        }
        if (model.getProductDefinition() != null) {
            gpbBuilder.setProductDefinition(new ProductDefinitionConverter().toGpb(model.getProductDefinition()));
        }
        return gpbBuilder.build();
    }

}
