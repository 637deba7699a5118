/*
 * Immutable snapshot of the selected time zone id and first day of week, together with the lists
 * of time zones and first days that can be chosen from.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.timezone.TimeZone;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;

public class DateTimeSettings {
    private final String selectedTimeZoneId;
    private final FirstDayOfWeek selectedFirstDayOfWeek;
    private final List<FirstDayOfWeek> firstDaysOfWeek;
    private final List<TimeZone> timeZones;

    public DateTimeSettings(String selectedTimeZoneId, FirstDayOfWeek selectedFirstDayOfWeek,
            List<FirstDayOfWeek> firstDaysOfWeek, List<TimeZone> timeZones) {
        // Each of the four arguments passes a not-null assertion before any field is assigned.
        // Nothing checks that the selected id or day appears in the given lists. The lists are
        // stored as given, so later changes made by the caller show through the getters.
        ArgumentAssertion.mustNotBeNull(firstDaysOfWeek, "firstDaysOfWeek");
        ArgumentAssertion.mustNotBeNull(timeZones, "timeZones");
        ArgumentAssertion.mustNotBeNull(selectedFirstDayOfWeek, "selectedFirstDayOfWeek");
        ArgumentAssertion.mustNotBeNull(selectedTimeZoneId, "selectedTimeZoneId");

        this.selectedTimeZoneId = selectedTimeZoneId;
        this.selectedFirstDayOfWeek = selectedFirstDayOfWeek;
        this.firstDaysOfWeek = firstDaysOfWeek;
        this.timeZones = timeZones;
    }

    public List<FirstDayOfWeek> getFirstDaysOfWeek() {
        return firstDaysOfWeek;
    }

    public List<TimeZone> getTimeZones() {
        return timeZones;
    }

    public String getSelectedTimeZoneId() {
        return selectedTimeZoneId;
    }

    public FirstDayOfWeek getSelectedFirstDayOfWeek() {
        return selectedFirstDayOfWeek;
    }
}
