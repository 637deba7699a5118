/*
 * Base for device lifecycle events exposed outside the service, holding a final device id, account
 * key and execution time. Subclasses add no state and only name the event type. Two constructors
 * fill the same fields: one takes ready values, the other converts a protobuf binary id to a
 * string through IdUtil and epoch milliseconds to an Instant.
 */
package com.avast.bc.web.api.event;

import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.google.protobuf.ByteString;

import java.time.Instant;

public abstract class DeviceExternalEvent {

    private final String deviceId;
    private final String accountKey;

    /**
     * Jackson writes this Instant as a string instead of a numeric timestamp.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private final Instant timeExecuted;

    public DeviceExternalEvent(String deviceId, String accountKey, Instant timeExecuted) {
        this.deviceId = deviceId;
        this.accountKey = accountKey;
        this.timeExecuted = timeExecuted;
    }

    /**
     * Builds the event from a binary device id and an epoch-millisecond timestamp.
     */
    public DeviceExternalEvent(ByteString deviceId, String accountKey, long timeExecuted) {
        this.deviceId = IdUtil.idAsString(deviceId);
        this.accountKey = accountKey;
        // For example, 1000 becomes 1970-01-01T00:00:01Z.
        this.timeExecuted = Instant.ofEpochMilli(timeExecuted);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public Instant getTimeExecuted() {
        return timeExecuted;
    }
}
