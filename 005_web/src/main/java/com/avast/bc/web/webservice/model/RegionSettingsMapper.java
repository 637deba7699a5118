/*
 * Copies the time zone id and first day of week between a company's stored settings and
 * RegionSettings, in both directions. Only the direction into company settings checks the time
 * zone against the injected TimeZones.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.avast.bc.time.TimeZones;
import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RegionSettingsMapper {

    private final TimeZones timeZones;

    @Inject
    public RegionSettingsMapper(TimeZones timeZones) {
        this.timeZones = timeZones;
    }

    /**
     * The time zone is checked before any setter runs, so an unknown id leaves companySettings
     * unchanged; on success the same object passed in is updated and returned.
     */
    public CompanySettings map(CompanySettings companySettings, RegionSettings regionSettings) {
        ArgumentAssertion.mustNotBeNull(companySettings, "companySettings");
        ArgumentAssertion.mustNotBeNull(regionSettings, "regionSettings");
        validateTimeZone(regionSettings.getTimeZoneId());

        companySettings.setFirstDayOfWeek(regionSettings.getFirstDayOfWeek());
        companySettings.setTimeZoneId(regionSettings.getTimeZoneId());

        return companySettings;
    }

    public RegionSettings map(CompanySettings companySettings) {
        ArgumentAssertion.mustNotBeNull(companySettings, "companySettings");

        RegionSettings regionSettings = new RegionSettings();
        regionSettings.setFirstDayOfWeek(companySettings.getFirstDayOfWeek());
        regionSettings.setTimeZoneId(companySettings.getTimeZoneId());

        return regionSettings;
    }

    private void validateTimeZone(String timeZoneId) {
        if (!timeZones.contains(timeZoneId)) {
            // The message includes the rejected id, so "abc" gives "Unknown time zone id[abc]".
            throw new BusinessConsoleException(String
                    .format("Unknown time zone id[%s]", timeZoneId));

        }
    }

}
