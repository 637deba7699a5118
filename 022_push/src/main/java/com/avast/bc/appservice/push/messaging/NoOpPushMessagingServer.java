package com.avast.bc.appservice.push.messaging;

/**
 * No-op implementation of Push Messaging Server.
 *
 */
public final class NoOpPushMessagingServer implements PushMessagingServer {

    /**
     * Discards every message and never throws, so callers always see success.
     */
    @Override
    public void pushMessage(DeviceMessage message) throws PushMessagingException {}

}
