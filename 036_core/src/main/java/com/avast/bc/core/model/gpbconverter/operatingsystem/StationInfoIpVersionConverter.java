/*
 * Maps the IP version enum one constant to one constant between protobuf and model, matching
 * version 4 and version 6 explicitly.
 */
package com.avast.bc.core.model.gpbconverter.operatingsystem;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoIpVersion;
import com.avast.bc.proto.IpAddrInfoMessage;

public class StationInfoIpVersionConverter extends AbstractGpbModelConverter<IpAddrInfoMessage.IpAddrInfo.IpVersion, StationInfoIpVersion> {

    @Override
    public StationInfoIpVersion toModel(IpAddrInfoMessage.IpAddrInfo.IpVersion gpb) {
        switch (gpb) {
            case IpVersion4:
                return StationInfoIpVersion.IP_VERSION_4;
            case IpVersion6:
                return StationInfoIpVersion.IP_VERSION_6;
            // Any other protobuf value, including IpVersionUnknown, falls to the unknown model
            // constant, so any non-null input yields a result.
            default:
                return StationInfoIpVersion.IP_VERSION_UNKNOWN;
        }
    }

    @Override
    public IpAddrInfoMessage.IpAddrInfo.IpVersion toGpb(StationInfoIpVersion model) {
        switch (model) {
            case IP_VERSION_4:
                return IpAddrInfoMessage.IpAddrInfo.IpVersion.IpVersion4;
            case IP_VERSION_6:
                return IpAddrInfoMessage.IpAddrInfo.IpVersion.IpVersion6;
            // The unknown model constant, and any model constant other than the two versions,
            // become IpVersionUnknown.
            default:
                return IpAddrInfoMessage.IpAddrInfo.IpVersion.IpVersionUnknown;
        }
    }
}
