/*
 * Converts one address entry, with its IP version, address, mask and MAC, between protobuf and
 * model in both directions. NetworkInfoIpVersionConverter handles the version enum.
 */
package com.avast.bc.service.model.gpbconverter.station.extension;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.proto.StationDataExtension;

public class NetworkInfoIpAddrInfoConverter
	extends AbstractGpbModelConverter<StationDataExtension.NetworkInfoIpAddrInfo, NetworkInfoIpAddrInfo> {
	@Override
	public NetworkInfoIpAddrInfo toModel(StationDataExtension.NetworkInfoIpAddrInfo gpb) {
		// An unset version becomes null, not IP_VERSION_UNKNOWN; the unknown constant appears only
		// when the message explicitly carries a non-4, non-6 version.
		NetworkInfoIpAddrInfo.Builder modelBuilder = NetworkInfoIpAddrInfo.newBuilder()
			.withVersion(
				gpb.hasVersion() ? new NetworkInfoIpVersionConverter().toModel(gpb.getVersion()) : null
			)
			.withIp(gpb.hasIp() ? gpb.getIp() : null)
			.withMask(gpb.hasMask() ? gpb.getMask() : null)
			.withMac(gpb.hasMac() ? gpb.getMac() : null);
		return modelBuilder.build();
	}

	@Override
	public StationDataExtension.NetworkInfoIpAddrInfo toGpb(NetworkInfoIpAddrInfo model) {
		StationDataExtension.NetworkInfoIpAddrInfo.Builder gpbBuilder = StationDataExtension.NetworkInfoIpAddrInfo.newBuilder();
		// Only non-null model fields are written, since null setter arguments throw
		// NullPointerException. Skipped fields stay unset in the message.
		if (model.getVersion() != null) {
			gpbBuilder.setVersion(
				new NetworkInfoIpVersionConverter().toGpb(model.getVersion())
			);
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
