/*
 * Bundles a company's chosen region settings with the lists of first-day-of-week and time zone
 * options, so a caller can get the current choice and the allowed values together.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeZone;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

import java.util.List;

public class CompleteRegionSettings {

    private final RegionSettings regionSettings;
    private final List<FirstDayOfWeek> firstDaysOfWeek;
    private final List<TimeZone> timeZones;

    /**
     * Each argument is checked for null before any field is set, so a constructed instance never
     * holds a null; the lists are stored as passed in, so later changes to them show through the
     * getters.
     */
    public CompleteRegionSettings(RegionSettings regionSettings,
                                  List<FirstDayOfWeek> firstDaysOfWeek,
                                  List<TimeZone> timeZones) {
        ArgumentAssertion.mustNotBeNull(regionSettings, "regionSettings");
        ArgumentAssertion.mustNotBeNull(firstDaysOfWeek, "firstDaysOfWeek");
        ArgumentAssertion.mustNotBeNull(timeZones, "timeZones");

        this.regionSettings = regionSettings;
        this.firstDaysOfWeek = firstDaysOfWeek;
        this.timeZones = timeZones;
    }

    public RegionSettings getRegionSettings() {
        return regionSettings;
    }

    public List<FirstDayOfWeek> getFirstDaysOfWeek() {
        return firstDaysOfWeek;
    }

    public List<TimeZone> getTimeZones() {
        return timeZones;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("regionSettings", regionSettings)
                .add("firstDaysOfWeek", firstDaysOfWeek)
                .add("timeZones", timeZones)
                .toString();
    }
}
