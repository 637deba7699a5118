/*
 * Wraps a failure raised while a subscriber handles an async event, putting the event's string
 * form into the message.
 */
package com.avast.bc.eventbus.async.impl.subscriber;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.eventbus.async.impl.model.AsyncEvent;

class SubscriberException extends BusinessConsoleException {
    public SubscriberException(AsyncEvent eventAwareListener, Throwable t) {
        super(String.format("Unable to execute event [%s].", eventAwareListener), t);
    }
}
