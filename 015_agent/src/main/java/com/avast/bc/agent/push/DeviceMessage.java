package com.avast.bc.agent.push;

import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Read-only view of a queued push: the command the device runs, its optional argument, and the
 * device that receives it.
 */
public interface DeviceMessage {
    /**
     * Command to be executed on device
     * @return command string reference
     */
    String command();

    /**
     * Optional parameters to be used in command
     * @return optional parameter of the same command reference
     */
    Optional<String> parameter();

    /**
     * Id of device to be pushed to (xmpp receiver)
     * @return device id byte string reference
     */
    ByteString deviceId();
}
