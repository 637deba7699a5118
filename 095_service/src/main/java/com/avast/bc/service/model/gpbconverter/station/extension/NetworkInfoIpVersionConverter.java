/*
 * Maps the IP version enum between protobuf and model in both directions. Versions 4 and 6 map to
 * each other, and anything else becomes the unknown constant of the target side.
 */
package com.avast.bc.service.model.gpbconverter.station.extension;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.proto.StationDataExtension;

public class NetworkInfoIpVersionConverter
	extends AbstractGpbModelConverter<StationDataExtension.NetworkInfoIpAddrInfo.IpVersion, NetworkInfoIpVersion> {
	@Override
	public NetworkInfoIpVersion toModel(StationDataExtension.NetworkInfoIpAddrInfo.IpVersion gpb) {
		// The default branch covers IpVersionUnknown and any other constant, returning
		// IP_VERSION_UNKNOWN instead of throwing. A null argument still throws
		// NullPointerException.
		switch (gpb) {
			case IpVersion4:
				return NetworkInfoIpVersion.IP_VERSION_4;
			case IpVersion6:
				return NetworkInfoIpVersion.IP_VERSION_6;
			default:
				return NetworkInfoIpVersion.IP_VERSION_UNKNOWN;
		}
	}

	@Override
	public StationDataExtension.NetworkInfoIpAddrInfo.IpVersion toGpb(NetworkInfoIpVersion model) {
		// Round trip example: IP_VERSION_6 gives IpVersion6, which toModel maps back to
		// IP_VERSION_6.
		switch (model) {
			case IP_VERSION_4:
				return StationDataExtension.NetworkInfoIpAddrInfo.IpVersion.IpVersion4;
			case IP_VERSION_6:
				return StationDataExtension.NetworkInfoIpAddrInfo.IpVersion.IpVersion6;
			default:
				return StationDataExtension.NetworkInfoIpAddrInfo.IpVersion.IpVersionUnknown;
		}
	}
}
