/*
 * Reads and updates the region part of a company's settings. The mapper translates between the
 * stored CompanySettings and the RegionSettings the client sees. Reading also returns every
 * first-day-of-week value and every time zone for the client to choose from.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeZone;
import com.avast.bc.time.TimeZones;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.CompleteRegionSettings;
import com.avast.bc.web.webservice.model.RegionSettings;
import com.avast.bc.web.webservice.model.RegionSettingsMapper;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * {@link CompanySettings} related operations.
 *
 */
@Named
@ApplicationService
@SpringTransactional
public class CompanySettingsWS {

    /**
     * Source of the full time zone list returned with the region settings.
     */
    private final TimeZones timeZones;

    private final RegionSettingsMapper regionSettingsMapper;

    private final CompanySettingsProvider companySettingsProvider;

    @Inject
    public CompanySettingsWS(TimeZones timeZones, RegionSettingsMapper regionSettingsMapper, CompanySettingsProvider companySettingsProvider) {
        super();
        this.timeZones = timeZones;
        this.regionSettingsMapper = regionSettingsMapper;
        this.companySettingsProvider = companySettingsProvider;
    }

    /**
     * Updates {@link RegionSettings} for the given company.
     *
     * @param companyId
     *            the id of company
     * @param regionSettings
     *            the region settings for particular company
     */
    @ServiceOperation
    public void updateRegionSettings(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) final ByteString companyId,
            final RegionSettings regionSettings) {
        // This is a read-modify-write: the current settings are loaded, the mapper applies the
        // region values, and the instance the mapper returns is what gets saved.
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        // The mapper's return value replaces the local, so the update works whether the mapper
        // changes the given object or returns a new one.
        companySettings = regionSettingsMapper.map(companySettings, regionSettings);
        companySettingsProvider.update(companySettings);
    }

    /**
     * Gets company region settings, all first days of week and all possible time zones.
     *
     * @param companyId
     *            the id of company
     * @return all data needed for region settings ui
     */
    @ServiceOperation
    public CompleteRegionSettings getRegionSettings(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) final ByteString companyId) {
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        RegionSettings regionSettings = regionSettingsMapper.map(companySettings);
        // The choice lists do not depend on the company; only regionSettings does.
        List<FirstDayOfWeek> firstDayOfWeeks = FirstDayOfWeek.asList();
        List<TimeZone> timeZoneList = timeZones.asList();

        return new CompleteRegionSettings(regionSettings, firstDayOfWeeks, timeZoneList);
    }
}
