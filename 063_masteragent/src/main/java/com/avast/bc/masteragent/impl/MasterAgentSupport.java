/*
 * Decodes a station's stored network info blob into its list of IP address entries using
 * NetworkInfoConverter; a null station or a null blob yields a new empty ArrayList instead of a
 * decoded list.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.product.antivirus.model.gpbconverter.NetworkInfoConverter;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public class MasterAgentSupport {

    private MasterAgentSupport() {

    }

    public static List<NetworkInfoIpAddrInfo> expandNetworkInfoIpAddrInfo(Station station) {
        return expandNetworkInfoIpAddrInfo(station != null ? station.getNetInfoBlob() : null);
    }

    public static List<NetworkInfoIpAddrInfo> expandNetworkInfoIpAddrInfo(ByteString netInfoBlob) {
        if (netInfoBlob == null) {
            return new ArrayList<>();
        }

        NetworkInfo networkInfo = new NetworkInfoConverter().toModel(netInfoBlob);
        return networkInfo.getIpList();
    }
}
