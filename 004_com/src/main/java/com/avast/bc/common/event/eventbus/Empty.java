package com.avast.bc.common.event.eventbus;

/**
 * Dummy class that just serves to have something as specified hard coded value in {@link AsyncSubscriber#handle()}
 * so it's not possible to set null.
 */
public class Empty {
}
