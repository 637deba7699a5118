/*
 * Translates the IP version enum of StationDataExtension.NetworkInfoIpAddrInfo to
 * NetworkInfoIpVersion and back, using the same mapping as IpVersionConverter.
 */
package com.avast.bc.product.antivirus.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.proto.StationDataExtension;

public class NetworkInfoIpVersionConverter implements GpbModelConverter<StationDataExtension.NetworkInfoIpAddrInfo.IpVersion, NetworkInfoIpVersion> {

    @Override
    public NetworkInfoIpVersion toModel(StationDataExtension.NetworkInfoIpAddrInfo.IpVersion gpb) {
        switch (gpb) {
            case IpVersion4:
                return NetworkInfoIpVersion.IP_VERSION_4;
            case IpVersion6:
                return NetworkInfoIpVersion.IP_VERSION_6;
            // Unknown and any unlisted message value both map to IP_VERSION_UNKNOWN, so conversion
            // to the model never fails for a non-null input.
            case IpVersionUnknown:
            default:
                return NetworkInfoIpVersion.IP_VERSION_UNKNOWN;
        }
    }

    @Override
    public StationDataExtension.NetworkInfoIpAddrInfo.IpVersion toGpb(NetworkInfoIpVersion model) {
        switch (model) {
            case IP_VERSION_4:
                return StationDataExtension.NetworkInfoIpAddrInfo.IpVersion.IpVersion4;
            case IP_VERSION_6:
                return StationDataExtension.NetworkInfoIpAddrInfo.IpVersion.IpVersion6;
            // The default branch sends any model value other than version 4 or 6 to
            // IpVersionUnknown. A null argument throws NullPointerException from the switch.
            case IP_VERSION_UNKNOWN:
            default:
                return StationDataExtension.NetworkInfoIpAddrInfo.IpVersion.IpVersionUnknown;
        }
    }
}
