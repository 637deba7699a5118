/*
 * Signals that a stored event id has no class registered with CompanyEventRecordMapper; it keeps
 * the id for callers and puts it in the message.
 */
package com.avast.bc.eventstore.impl;

import com.avast.business.exception.BusinessConsoleException;

public class UnknownEventException extends BusinessConsoleException {
    private static final String MSG = "Unknown EventId[%s]. The event should be registered by CompanyEventRecordMapper.registerEventClazz().";
    /**
     * Kept separately so callers can read the id without parsing the message.
     */
    private final String eventId;

    public UnknownEventException(final String eventId) {
        super(String.format(MSG, eventId));
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
