/*
 * Converts a station identity, made of an id, a name and one IP address entry, between protobuf
 * and the client model. The address is delegated to IpAddrInfoConverter from the antivirus product
 * package; the message calls it ipInfo while the model calls it ipAddr. Absent or null values
 * carry across as absence in both directions.
 */
package com.avast.bc.remotedeployment.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.gpbconverter.IpAddrInfoConverter;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.model.client.StationIdent;

public class StationIdentConverter
        implements GpbModelConverter<RemoteDeploymentExchange.RemoteDeployment.StationIdent, StationIdent> {
    @Override
    public StationIdent toModel(RemoteDeploymentExchange.RemoteDeployment.StationIdent gpb) {
        final StationIdent.Builder modelBuilder = StationIdent.newBuilder()
                .withId(gpb.hasId() ? gpb.getId() : null)
                .withName(gpb.hasName() ? gpb.getName() : null)
                .withIpAddr(gpb.hasIpInfo() ? new IpAddrInfoConverter().toModel(gpb.getIpInfo()) : null);

        return modelBuilder.build();
    }

    @Override
    public RemoteDeploymentExchange.RemoteDeployment.StationIdent toGpb(StationIdent model) {
        final RemoteDeploymentExchange.RemoteDeployment.StationIdent.Builder gpbBuilder = RemoteDeploymentExchange.RemoteDeployment.StationIdent.newBuilder();

        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }

        if (model.getName() != null) {
            gpbBuilder.setName(model.getName());
        }

        if (model.getIpAddr() != null) {
            gpbBuilder.setIpInfo(new IpAddrInfoConverter().toGpb(model.getIpAddr()));
        }

        return gpbBuilder.build();
    }
}
