/*
 * Immutable pair of a device id and the status of its move, created by Jackson from JSON or
 * directly in code.
 */
package com.avast.avm.stationmove;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.UUID;

/**
 * The outcome of a move request for one device.
 */
public class StationMoveResultResource {

    private final UUID deviceId;
    private final StationMoveStatus status;

    /**
     * Jackson binds the JSON properties "deviceId" and "status" to these arguments by name, so
     * renaming one changes the wire format.
     */
    @JsonCreator
    public StationMoveResultResource(@JsonProperty("deviceId") UUID deviceId, @JsonProperty("status") StationMoveStatus status) {
        this.deviceId = deviceId;
        this.status = status;
    }

    public UUID getDeviceId() {
        return deviceId;
    }

    public StationMoveStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("deviceId", deviceId).add("status", status).toString();
    }
}
