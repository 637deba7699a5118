/*
 * Converts one IP address entry between the IpAddrInfoMessage protobuf form and the
 * NetworkInfoIpAddrInfo model, in both directions. Field presence is preserved: an unset message
 * field becomes null in the model, and a null model field is left unset in the message. The IP
 * version is translated through IpVersionConverter.
 */
package com.avast.bc.product.antivirus.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.proto.IpAddrInfoMessage;

public class IpAddrInfoConverter implements GpbModelConverter<IpAddrInfoMessage.IpAddrInfo, NetworkInfoIpAddrInfo> {

    @Override
    public NetworkInfoIpAddrInfo toModel(IpAddrInfoMessage.IpAddrInfo gpb) {
        // Uses the has checks because an unset protobuf field would otherwise return its default,
        // such as an empty string, instead of null.
        NetworkInfoIpAddrInfo.Builder modelBuilder = NetworkInfoIpAddrInfo.newBuilder()
                .withVersion(gpb.hasVersion() ? new IpVersionConverter().toModel(gpb.getVersion()) : null)
                .withIp(gpb.hasIp() ? gpb.getIp() : null)
                .withMask(gpb.hasMask() ? gpb.getMask() : null)
                .withMac(gpb.hasMac() ? gpb.getMac() : null)
                .withGateway(gpb.hasGateway() ? gpb.getGateway() : null);
        return modelBuilder.build();
    }

    @Override
    public IpAddrInfoMessage.IpAddrInfo toGpb(NetworkInfoIpAddrInfo model) {
        IpAddrInfoMessage.IpAddrInfo.Builder gpbBuilder = IpAddrInfoMessage.IpAddrInfo.newBuilder();
        // Each setter is guarded because protobuf builders reject null values with a
        // NullPointerException.
        if (model.getVersion() != null) {
            gpbBuilder.setVersion(new IpVersionConverter().toGpb(model.getVersion()));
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
