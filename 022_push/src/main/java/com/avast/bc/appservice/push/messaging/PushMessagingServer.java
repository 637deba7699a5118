package com.avast.bc.appservice.push.messaging;

/**
 * Service interface for particular Push Messaging Server; generic interface allowing to switch between particular implementations.
 *
 */
public interface PushMessagingServer {

    /**
     * Delivery failures surface as PushMessagingException; callers must handle it.
     */
    public void pushMessage(DeviceMessage message) throws PushMessagingException;
}
