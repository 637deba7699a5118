/*
 * Collects ids of stations converted successfully and of devices that failed, and reports whether
 * either list has entries. Lombok @Data generates the getters, equals, hashCode and toString.
 */
package com.avast.bc.web.webservice.model;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public final class StationConversionResult {

    /**
     * Both lists start empty and only grow; duplicates are kept in insertion order.
     */
    private final List<ByteString> successStations = new ArrayList<>();
    private final List<ByteString> failedDevices = new ArrayList<>();

    public void addSuccessStation(ByteString id) {
        successStations.add(id);
    }

    public void addFailedDevice(ByteString id) {
        failedDevices.add(id);
    }

    public boolean hasSuccessStation() {
        return !successStations.isEmpty();
    }

    public boolean hasFailedDevice() {
        return !failedDevices.isEmpty();
    }
}
