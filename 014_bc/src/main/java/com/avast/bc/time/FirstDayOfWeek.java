/*
 * Lists the two supported first days of the week, each mapped to its java.time DayOfWeek. asList
 * returns a new read-only list of the constants in declaration order, SUNDAY then MONDAY.
 */
package com.avast.bc.time;

import com.google.common.collect.Lists;

import java.time.DayOfWeek;
import java.util.Collections;
import java.util.List;

public enum FirstDayOfWeek {
    SUNDAY(DayOfWeek.SUNDAY), MONDAY(DayOfWeek.MONDAY);

    private DayOfWeek day;

    FirstDayOfWeek(final DayOfWeek day) {
        this.day = day;
    }

    public static List<FirstDayOfWeek> asList() {
        return Collections.unmodifiableList(Lists.newArrayList(values()));
    }

    public DayOfWeek getDayOfWeek() {
        return day;
    }
}
