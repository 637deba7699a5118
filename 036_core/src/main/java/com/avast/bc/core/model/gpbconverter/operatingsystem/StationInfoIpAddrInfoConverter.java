/*
 * Converts one IP address entry (version, IP, mask, MAC) between the protobuf IpAddrInfo message
 * and the model. The version enum is handed to a StationInfoIpVersionConverter created on each
 * call, and the other fields are copied directly. Unset protobuf fields become null, and null
 * model fields stay unset, so a model with an IP but no mask comes back with its mask still null.
 */
package com.avast.bc.core.model.gpbconverter.operatingsystem;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoIpAddrInfo;
import com.avast.bc.proto.IpAddrInfoMessage;

public class StationInfoIpAddrInfoConverter extends AbstractGpbModelConverter<IpAddrInfoMessage.IpAddrInfo, StationInfoIpAddrInfo> {

    @Override
    public StationInfoIpAddrInfo toModel(IpAddrInfoMessage.IpAddrInfo gpb) {
        StationInfoIpAddrInfo.Builder modelBuilder = StationInfoIpAddrInfo.newBuilder()
            .withVersion(gpb.hasVersion() ? new StationInfoIpVersionConverter().toModel(gpb.getVersion()) : null)
            .withIp(gpb.hasIp() ? gpb.getIp() : null)
            .withMask(gpb.hasMask() ? gpb.getMask() : null)
            .withMac(gpb.hasMac() ? gpb.getMac() : null);
        return modelBuilder.build();
    }

    @Override
    public IpAddrInfoMessage.IpAddrInfo toGpb(StationInfoIpAddrInfo model) {
        IpAddrInfoMessage.IpAddrInfo.Builder gpbBuilder = IpAddrInfoMessage.IpAddrInfo.newBuilder();
        if (model.getVersion() != null) {
            gpbBuilder.setVersion(new StationInfoIpVersionConverter().toGpb(model.getVersion()));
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
        return gpbBuilder.build();
    }
}
