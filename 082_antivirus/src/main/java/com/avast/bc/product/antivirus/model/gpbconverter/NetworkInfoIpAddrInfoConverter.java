/*
 * Converts one IP address entry between StationDataExtension.NetworkInfoIpAddrInfo and the
 * NetworkInfoIpAddrInfo model. It mirrors IpAddrInfoConverter field for field and produces the
 * same model type, so both message shapes share one model. Versions go through
 * NetworkInfoIpVersionConverter. Unset message fields become null, and null model fields stay
 * unset.
 */
package com.avast.bc.product.antivirus.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.proto.StationDataExtension;

public class NetworkInfoIpAddrInfoConverter implements GpbModelConverter<StationDataExtension.NetworkInfoIpAddrInfo, NetworkInfoIpAddrInfo> {

    @Override
    public NetworkInfoIpAddrInfo toModel(StationDataExtension.NetworkInfoIpAddrInfo gpb) {
        NetworkInfoIpAddrInfo.Builder modelBuilder = NetworkInfoIpAddrInfo.newBuilder()
                .withVersion(gpb.hasVersion() ? new NetworkInfoIpVersionConverter().toModel(gpb.getVersion()) : null)
                .withIp(gpb.hasIp() ? gpb.getIp() : null)
                .withMask(gpb.hasMask() ? gpb.getMask() : null)
                .withMac(gpb.hasMac() ? gpb.getMac() : null)
                .withGateway(gpb.hasGateway() ? gpb.getGateway() : null);
        return modelBuilder.build();
    }

    @Override
    public StationDataExtension.NetworkInfoIpAddrInfo toGpb(NetworkInfoIpAddrInfo model) {
        StationDataExtension.NetworkInfoIpAddrInfo.Builder gpbBuilder = StationDataExtension.NetworkInfoIpAddrInfo.newBuilder();
        // These null checks matter: protobuf builder setters throw NullPointerException on null,
        // so a partly filled model would otherwise fail to convert.
        if (model.getVersion() != null) {
            gpbBuilder.setVersion(new NetworkInfoIpVersionConverter().toGpb(model.getVersion()));
        }
        if (model.getIp() != null) {
            gpbBuilder.setIp(model.getIp());
        }
        if (model.getMask() != null) {
            gpbBuilder.setMask(model.getMask());
        }
        if (model.getMac() != null) {
            gpbBuilder.setMac(model.getMac());
        }
        if (model.getGateway() != null) {
            gpbBuilder.setGateway(model.getGateway());
        }
        return gpbBuilder.build();
    }
}
