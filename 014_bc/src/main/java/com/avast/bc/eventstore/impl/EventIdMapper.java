/*
 * Derives the event id under which an event class is stored: the text of its EventId annotation
 * when present and not blank, otherwise the class's simple name.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.common.api.event.Event;
import com.avast.bc.common.event.eventbus.EventId;

import javax.inject.Named;

import org.springframework.util.StringUtils;

/**
 * Maps company event to eventId which is used in eventstore.
 */
@Named
public class EventIdMapper {

    public String map(final Class<? extends Event> clazz) {
        final EventId eventId = clazz.getAnnotation(EventId.class);
        if (eventId != null && StringUtils.hasText(eventId.value())) {
            return eventId.value();
        }
        return clazz.getSimpleName();
    }
}
