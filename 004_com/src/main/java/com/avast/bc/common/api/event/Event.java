package com.avast.bc.common.api.event;

/**
 * Represents event contract
 */
public interface Event {

    /**
     * @return event timestamp
     */
    public long getTimestamp();
}
