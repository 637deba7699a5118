/*
 * Converts network info between the protobuf station-data extension and the model in both
 * directions. It carries a revision plus a list of address entries, and
 * NetworkInfoIpAddrInfoConverter converts each entry.
 */
package com.avast.bc.service.model.gpbconverter.station.extension;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfo;
import com.avast.bc.proto.StationDataExtension;

public class NetworkInfoConverter
	extends AbstractGpbModelConverter<StationDataExtension.NetworkInfo, NetworkInfo> {
	@Override
	public NetworkInfo toModel(StationDataExtension.NetworkInfo gpb) {
		// The repeated ip list has no has-check, so it is converted even when empty.
		NetworkInfo.Builder modelBuilder = NetworkInfo.newBuilder()
			.withRevision(gpb.hasRevision() ? gpb.getRevision() : null)
			.withNetworkInfoIpAddrInfo(
				new NetworkInfoIpAddrInfoConverter().toModel(gpb.getIpListList())
			);

		return modelBuilder.build();
	}

	@Override
	public StationDataExtension.NetworkInfo toGpb(NetworkInfo model) {
		StationDataExtension.NetworkInfo.Builder gpbBuilder = StationDataExtension.NetworkInfo.newBuilder();
		// Null model fields are skipped, because passing null to these builder setters throws
		// NullPointerException. An unset revision stays absent in the message.
		if (model.getRevision() != null) {
			gpbBuilder.setRevision(model.getRevision());
		}
		if (model.getIpList() != null) {
			gpbBuilder.addAllIpList(
				new NetworkInfoIpAddrInfoConverter().toGpb(model.getIpList())
			);
		}

		return gpbBuilder.build();
	}
}
