/*
 * Contract for running one recovery pass over stored asynchronous events.
 */
package com.avast.bc.eventbus.async.impl;

public interface AsyncEventRecover {

    void execute();
}
