/*
 * Converts the full description of a station between protobuf and the client model. It covers
 * identity, description, operating system details, state, progress and result, plus two repeated
 * lists: its IP addresses and its products. Single fields follow the unset-to-null and
 * null-to-unset rule. The lists are passed whole to IpAddrInfoConverter and ProductInfoConverter
 * in both directions.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.gpbconverter.IpAddrInfoConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.client.StationInfo;

public class StationInfoConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.StationInfo, StationInfo> {
    @Override
    public StationInfo toModel(RemoteDeploymentExchange.RemoteDeployment.StationInfo gpb) {
        final StationInfo.Builder modelBuilder = StationInfo.newBuilder()
                .withId(gpb.hasId() ? gpb.getId() : null)
                .withName(gpb.hasName() ? gpb.getName() : null)
                .withDescription(gpb.hasDescription() ? gpb.getDescription() : null)
                .withIpAddrs(new IpAddrInfoConverter().toModel(gpb.getIpInfoList()))
                .withOsType(gpb.hasOsType() ? gpb.getOsType() : null)
                .withOsFullName(gpb.hasOsFullName() ? gpb.getOsFullName() : null)
                .withOsVersion(gpb.hasOsVersion() ? gpb.getOsVersion() : null)
                .withProducts(new ProductInfoConverter().toModel(gpb.getProductsList()))
                .withState(gpb.hasState() ? gpb.getState() : null)
                .withProgress(gpb.hasProgress() ? gpb.getProgress() : null)
                .withResult(gpb.hasResult() ? gpb.getResult() : null);

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.StationInfo toGpb(StationInfo model) {
        final RemoteDeploymentExchange.RemoteDeployment.StationInfo.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.StationInfo.newBuilder();

        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }

        if (model.getName() != null) {
            gpbBuilder.setName(model.getName());
        }

        if (model.getDescription() != null) {
            gpbBuilder.setDescription(model.getDescription());
        }

        // A null model list and an empty one both leave the message field with no entries, so the
        // two cannot be told apart once sent.
        if (model.getIpAddrs() != null) {
            gpbBuilder.addAllIpInfo(new IpAddrInfoConverter().toGpb(model.getIpAddrs()));
        }

        if (model.getOsType() != null) {
            gpbBuilder.setOsType(model.getOsType());
        }

        if (model.getOsFullName() != null) {
            gpbBuilder.setOsFullName(model.getOsFullName());
        }

        if (model.getOsVersion() != null) {
            gpbBuilder.setOsVersion(model.getOsVersion());
        }

        if (model.getProducts() != null) {
            gpbBuilder.addAllProducts(new ProductInfoConverter().toGpb(model.getProducts()));
        }

        // State, progress and result are copied as raw values with no enum mapping, unlike
        // StatusConverter, which parses its state string.
        if (model.getState() != null) {
            gpbBuilder.setState(model.getState());
        }

        if (model.getProgress() != null) {
            gpbBuilder.setProgress(model.getProgress());
        }

        if (model.getResult() != null) {
            gpbBuilder.setResult(model.getResult());
        }

        return gpbBuilder.build();
    }
}
