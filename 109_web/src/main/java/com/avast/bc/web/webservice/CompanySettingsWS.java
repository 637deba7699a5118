/*
 * Reads and updates a company's date and time preferences: time zone and first day of the week.
 * Updates check the zone id against TimeZones, then load, change and save the stored
 * CompanySettings. Reads return the current values together with every selectable first day and
 * time zone.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.timezone.TimeZone;
import com.avast.bc.timezone.TimeZones;
import com.avast.bc.timezone.UnsupportedTimeZoneException;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.DateTimeSettings;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@ApplicationService
@SpringTransactional
@PermissionArea(Company.class)
public class CompanySettingsWS {

    /**
     * Used only to build the time zone list in getDateTimeSettings.
     */
    private final Clock clock;
    private final CompanySettingsProvider companySettingsProvider;

    @Inject
    public CompanySettingsWS(Clock clock, CompanySettingsProvider companySettingsProvider) {
        this.clock = clock;
        this.companySettingsProvider = companySettingsProvider;
    }

    @ServiceOperation
    public void updateDateTimeSettings(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
            String timeZoneId,
            FirstDayOfWeek firstDayOfWeek) {
        // An unknown zone id throws UnsupportedTimeZoneException before settings are loaded, so
        // nothing is written. A known id replaces both fields in one update.
        if (TimeZones.contains(timeZoneId)) {
            CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
            companySettings.setTimeZoneId(timeZoneId);
            companySettings.setFirstDayOfWeek(firstDayOfWeek);
            // The whole settings object is saved back, keeping its other fields as loaded.
            companySettingsProvider.update(companySettings);
        } else {
            throw new UnsupportedTimeZoneException(timeZoneId);
        }
    }

    @ServiceOperation
    public DateTimeSettings getDateTimeSettings(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        // The option lists are returned beside the company's current choices; TimeZones.asList
        // receives the injected clock.
        List<FirstDayOfWeek> firstDayOfWeeks = FirstDayOfWeek.asList();
        List<TimeZone> timeZoneList = TimeZones.asList(clock);
        return new DateTimeSettings(companySettings.getTimeZoneId(), companySettings.getFirstDayOfWeek(), firstDayOfWeeks, timeZoneList);
    }

}
