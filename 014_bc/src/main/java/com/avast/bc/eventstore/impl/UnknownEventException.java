package com.avast.bc.eventstore.impl;

import com.avast.bc.common.exception.BusinessConsoleException;

/**
 * Exception thrown when an unregistered CompanyEvent is looked up in the eventstore.
 */
public class UnknownEventException extends BusinessConsoleException {
    /**
     * %s receives the eventId; the message names the registration method that resolves it.
     */
    private static final String MSG = "Unknown EventId[%s]. The event should be registered by CompanyEventRecordMapper.registerEventClazz().";
    private final String eventId;

    public UnknownEventException(final String eventId) {
        super(String.format(MSG, eventId));
        // Kept so callers can inspect the id. CompanyEventRecordMapper only logs the message.
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
