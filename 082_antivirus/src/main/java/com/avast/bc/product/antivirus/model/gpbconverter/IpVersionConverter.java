/*
 * Maps the IP version enum of IpAddrInfoMessage to NetworkInfoIpVersion and back, one to one for
 * version 4, version 6 and unknown.
 */
package com.avast.bc.product.antivirus.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.proto.IpAddrInfoMessage;

public class IpVersionConverter implements GpbModelConverter<IpAddrInfoMessage.IpAddrInfo.IpVersion, NetworkInfoIpVersion> {

    @Override
    public NetworkInfoIpVersion toModel(IpAddrInfoMessage.IpAddrInfo.IpVersion gpb) {
        // The argument must not be null: switching on a null enum throws NullPointerException,
        // which is why IpAddrInfoConverter checks hasVersion first.
        switch (gpb) {
            case IpVersion4:
                return NetworkInfoIpVersion.IP_VERSION_4;
            case IpVersion6:
                return NetworkInfoIpVersion.IP_VERSION_6;
            // Any message value outside the three listed cases also falls back to
            // IP_VERSION_UNKNOWN instead of failing.
            case IpVersionUnknown:
            default:
                return NetworkInfoIpVersion.IP_VERSION_UNKNOWN;
        }
    }

    @Override
    public IpAddrInfoMessage.IpAddrInfo.IpVersion toGpb(NetworkInfoIpVersion model) {
        switch (model) {
            case IP_VERSION_4:
                return IpAddrInfoMessage.IpAddrInfo.IpVersion.IpVersion4;
            case IP_VERSION_6:
                return IpAddrInfoMessage.IpAddrInfo.IpVersion.IpVersion6;
            // The default keeps the mapping total if NetworkInfoIpVersion gains values; any such
            // value becomes IpVersionUnknown.
            case IP_VERSION_UNKNOWN:
            default:
                return IpAddrInfoMessage.IpAddrInfo.IpVersion.IpVersionUnknown;
        }
    }
}
