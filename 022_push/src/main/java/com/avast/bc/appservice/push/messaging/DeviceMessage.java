package com.avast.bc.appservice.push.messaging;

import java.util.UUID;

/**
 * Base abstract class to wrap device message with some relevant attribute(s).
 *
 */
public abstract class DeviceMessage {
    private final UUID deviceGuid;

    public DeviceMessage(UUID deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public final UUID deviceGuid() {
        return this.deviceGuid;
    }

    /**
     * Gives the standard hyphenated 36-character UUID form.
     */
    public String deviceGuidAsString() {
        return this.deviceGuid.toString();
    }
}
