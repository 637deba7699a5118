/*
 * Signals that a device was removed. Both constructors pass straight to DeviceExternalEvent,
 * taking either a string id with an Instant or a binary id with epoch milliseconds.
 */
package com.avast.bc.web.api.event;

import com.google.protobuf.ByteString;

import java.time.Instant;

public class DeviceRemovedExternalEvent extends DeviceExternalEvent {

    public DeviceRemovedExternalEvent(String id, String accountKey, Instant timeExecuted) {
        super(id, accountKey, timeExecuted);
    }

    public DeviceRemovedExternalEvent(ByteString deviceId, String accountKey, long timeExecuted) {
        super(deviceId, accountKey, timeExecuted);
    }
}
