/*
 * Derives the string id stored with each event class: an @EventId annotation value that contains
 * non-whitespace text, otherwise the class's simple name.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;

import javax.inject.Named;

import org.springframework.util.StringUtils;

@Named
public class EventIdMapper {
    public String map(Class<? extends CompanyEvent> clazz) {
        final EventId eventId = clazz.getAnnotation(EventId.class);
        // An annotation value that is empty or only whitespace falls back to the simple name, so a
        // class UserAddedEvent without usable text maps to "UserAddedEvent". Renaming such a class
        // changes its id, and previously stored rows no longer match it.
        if (eventId != null && StringUtils.hasText(eventId.value())) {
            return eventId.value();
        }
        return clazz.getSimpleName();
    }
}
