/*
 * Signals that a device was created. Both constructors hand their arguments straight to
 * DeviceExternalEvent, which holds the id, account key and time.
 */
package com.avast.bc.web.api.event;

import com.google.protobuf.ByteString;

import java.time.Instant;

public class DeviceCreatedExternalEvent extends DeviceExternalEvent {

    public DeviceCreatedExternalEvent(String id, String accountKey, Instant timeExecuted) {
        super(id, accountKey, timeExecuted);
    }

    public DeviceCreatedExternalEvent(ByteString deviceId, String accountKey, long timeExecuted) {
        super(deviceId, accountKey, timeExecuted);
    }
}
