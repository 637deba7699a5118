package com.avast.bc.appservice.push.messaging;

import java.util.UUID;

/**
 * Wrapping class containing {@link UUID} of the device to be triggered from Push Messaging Server.
 *
 */
public final class WakeUpDeviceMessage extends DeviceMessage {

    /**
     * Accepts only a parseable UUID string; UUID.fromString throws IllegalArgumentException
     * otherwise.
     */
    public WakeUpDeviceMessage(String deviceGuid) {
        super(UUID.fromString(deviceGuid));
    }

    public WakeUpDeviceMessage(UUID deviceGuid) {
        super(deviceGuid);
    }

}
