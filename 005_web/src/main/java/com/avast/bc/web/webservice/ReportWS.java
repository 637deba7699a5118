/*
 * Builds the infection summary report for one company over a named time frame, using that
 * company's settings. getSummaryReport resolves the time frame name and loads the company settings
 * once. It then derives a UTC offset from the settings' time zone and the injected clock. Finally
 * it hands the company id, time frame, offset and first day of week to the report service.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.report.ReportService;
import com.avast.bc.report.infection.model.InfectionSummaryReport;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeZones;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.ZoneOffset;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@ApplicationService
@SpringTransactional
public class ReportWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReportWS.class);

    private final Clock clock;

    private final ReportService reportService;

    private final CompanySettingsProvider companySettingsProvider;

    @Inject
    public ReportWS(
            ReportService reportService,
            Clock clock,
            CompanySettingsProvider companySettingsProvider
    ) {
        this.reportService = reportService;
        this.clock = clock;
        this.companySettingsProvider = companySettingsProvider;
    }

    @ServiceOperation
    public InfectionSummaryReport getSummaryReport(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            String timeFrameName
    ) {
        // The name is resolved with TimeFrame.valueOf before any settings are loaded, so a name it
        // rejects ends the call before the settings lookup.
        TimeFrame timeFrame = TimeFrame.valueOf(timeFrameName);

        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);

        // A single ZoneOffset is computed for the clock's current moment and applied to the whole
        // report, not a zone whose offset could change inside the time frame.
        ZoneOffset zoneOffset = TimeZones.timeZoneOffsetDST(clock, companySettings.getTimeZoneId());
        return reportService.getInfectionSummaryReport(companyId, timeFrame, zoneOffset, companySettings.getFirstDayOfWeek());
    }
}
