/*
 * Converts a station's network information between the StationDataExtension protobuf and the
 * NetworkInfo model, which is a revision number plus a list of IP address entries handled by
 * NetworkInfoIpAddrInfoConverter. A second toModel accepts raw protobuf bytes, parses them and
 * then runs the message conversion.
 */
package com.avast.bc.product.antivirus.model.gpbconverter;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfo;
import com.avast.bc.proto.StationDataExtension;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class NetworkInfoConverter implements GpbModelConverter<StationDataExtension.NetworkInfo, NetworkInfo> {
    @Override
    public NetworkInfo toModel(StationDataExtension.NetworkInfo gpb) {
        NetworkInfo.Builder modelBuilder = NetworkInfo.newBuilder()
                .withRevision(gpb.hasRevision() ? gpb.getRevision() : null)
                .withNetworkInfoIpAddrInfo(new NetworkInfoIpAddrInfoConverter().toModel(gpb.getIpListList()));
        return modelBuilder.build();
    }

    public NetworkInfo toModel(ByteString gpb) {
        StationDataExtension.NetworkInfo gpbObj = null;
        // Null or empty bytes skip parsing. Malformed bytes raise BusinessConsoleException with
        // INVALID_GPB_DATA, carrying the parser error as its cause.
        if (gpb != null && !gpb.isEmpty()) {
            try {
                gpbObj = StationDataExtension.NetworkInfo.parseFrom(gpb);
            } catch (InvalidProtocolBufferException e) {
                throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
            }
        }
        // Missing data becomes a message with revision -1 and no IP entries, so the model gets
        // revision -1 rather than null. For example, ByteString.EMPTY yields revision -1 and an
        // empty list.
        if (gpbObj == null) {
            gpbObj = StationDataExtension.NetworkInfo.newBuilder().setRevision(-1).build();
        }
        return toModel(gpbObj);
    }

    @Override
    public StationDataExtension.NetworkInfo toGpb(NetworkInfo model) {
        StationDataExtension.NetworkInfo.Builder gpbBuilder = StationDataExtension.NetworkInfo.newBuilder();
        if (model.getRevision() != null) {
            gpbBuilder.setRevision(model.getRevision());
        }
        // A null list adds nothing and leaves the repeated field empty.
        if (model.getIpList() != null) {
            gpbBuilder.addAllIpList(new NetworkInfoIpAddrInfoConverter().toGpb(model.getIpList()));
        }
        return gpbBuilder.build();
    }

}
