// Small replacement written for this project: the Netty request framework's listener that turns results into response messages.
package com.avast.cloud;

/**
 * Each method returns the message to write; a method that rethrows leaves the decision to its caller.
 */
public interface ResponseListener {

    Object onResponse(Object response) throws Exception;

    Object onSignal(Signal signal) throws Signal;

    Object onError(Throwable error) throws Throwable;
}
