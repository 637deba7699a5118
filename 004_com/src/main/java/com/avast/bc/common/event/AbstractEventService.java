/*
 * Base for services that publish company events: subclasses get UTC instants from now,
 * firstDayOfMonth and lastDayOfMonth, and hand each event to the injected event bus through
 * publish.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.event.eventbus.EventBus;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public abstract class AbstractEventService {

    private final EventBus eventBus;

    public AbstractEventService(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    protected DateTime now() {
        return DateTime.now(DateTimeZone.forID("UTC"));
    }

    protected DateTime firstDayOfMonth() {
        DateTime now = now();
        // Gives midnight UTC on day 1 of the current UTC month; for example, a now of the 17th at
        // 15:40 yields the 1st at 00:00.
        return new DateTime(now.getYear(), now.getMonthOfYear(), 1, 0, 0, DateTimeZone.forID("UTC"));
    }

    protected DateTime lastDayOfMonth() {
        DateTime now = now();
        // The maximum of dayOfMonth is the length of the current month, 28 to 31, so the result is
        // the start of the last day, not its end.
        return new DateTime(now.getYear(), now.getMonthOfYear(), now.dayOfMonth().getMaximumValue(), 0, 0, DateTimeZone.forID("UTC"));
    }

    protected void publish(final CompanyEvent companyEvent) {
        eventBus.publish(companyEvent);
    }

}
