/*
 * Serves company summary reports for a time frame that the client names as a string.
 * getSummaryReport hands the name straight to the report service and uses a feature toggle to
 * choose between a big-company path and the standard one. The four section operations all follow
 * the same three steps: resolve the name to a TimeFrame, load the company's settings, and build a
 * concrete interval from the injected clock, the company's zone offset and its first day of week.
 * They then pass the settings and that interval to the matching report-service method.
 */
package com.avast.bc.web.webservice;

import static com.avast.bc.featuretoggles.BusinessConsoleFeature.AGGREGATE_BIG_DATA_FOR_REPORTS;
import static com.avast.bc.web.auth.authz.AuthorizedOperation.READ;

import com.avast.bc.company.model.Company;
import com.avast.bc.report.ReportService;
import com.avast.bc.report.common.model.SummaryReport;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.time.Clock;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@ApplicationService
@SpringTransactional
public class ReportWS {

    /**
     * Every interval and zone offset is computed against this injected clock, so all four section
     * operations share one notion of the current time.
     */
    private final Clock clock;

    private final ReportService reportService;

    private final CompanySettingsProvider companySettingsProvider;

    @Inject
    public ReportWS(Clock clock,
            ReportService reportService,
            CompanySettingsProvider companySettingsProvider) {
        this.clock = clock;
        this.reportService = reportService;
        this.companySettingsProvider = companySettingsProvider;
    }

    @ServiceOperation
    public SummaryReport getSummaryReport(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId, String timeFrameName) {
        // The toggle is checked first, so isBigCompany is consulted only while aggregation is
        // active. When the toggle is off, every company takes the standard path.
        if (AGGREGATE_BIG_DATA_FOR_REPORTS.isActive() && reportService.isBigCompany(companyId, timeFrameName)) {
            return reportService.getReportForBigCompanies(companyId, timeFrameName);
        } else {
            return reportService.getSummaryReport(companyId, timeFrameName);
        }
    }

    @ServiceOperation
    public SummaryReport getThreats(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId, String timeFrameName) {
        // The name is resolved before the settings are loaded, so a name TimeFrame.valueOf rejects
        // fails the call before any settings lookup.
        TimeFrame timeFrame = TimeFrame.valueOf(timeFrameName);
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        // The offset is read at the clock's current instant, and the week start comes from the
        // company, so the same frame name can map to different instants for companies in different
        // zones or with different week starts.
        TimeFrameInterval timeFrameInterval = timeFrame.getTimeFrameInterval(clock, companySettings.getZoneOffset(clock),
                companySettings.getFirstDayOfWeek());
        return reportService.getThreats(companySettings, timeFrameInterval);
    }

    /**
     * Same interval derivation as getThreats; only the final report-service call differs.
     */
    @ServiceOperation
    public SummaryReport getDevices(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId, String timeFrameName) {
        TimeFrame timeFrame = TimeFrame.valueOf(timeFrameName);
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        TimeFrameInterval timeFrameInterval = timeFrame.getTimeFrameInterval(clock, companySettings.getZoneOffset(clock),
                companySettings.getFirstDayOfWeek());
        return reportService.getDevices(companySettings, timeFrameInterval);
    }

    /**
     * Same interval derivation as getThreats, delegating to the task section.
     */
    @ServiceOperation
    public SummaryReport getTasks(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId, String timeFrameName) {
        TimeFrame timeFrame = TimeFrame.valueOf(timeFrameName);
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        TimeFrameInterval timeFrameInterval = timeFrame.getTimeFrameInterval(clock, companySettings.getZoneOffset(clock),
                companySettings.getFirstDayOfWeek());
        return reportService.getTasks(companySettings, timeFrameInterval);
    }

    /**
     * Same interval derivation as getThreats, delegating to the patch section.
     */
    @ServiceOperation
    public SummaryReport getPatches(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId, String timeFrameName) {
        TimeFrame timeFrame = TimeFrame.valueOf(timeFrameName);
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        TimeFrameInterval timeFrameInterval = timeFrame.getTimeFrameInterval(clock, companySettings.getZoneOffset(clock),
                companySettings.getFirstDayOfWeek());
        return reportService.getPatches(companySettings, timeFrameInterval);
    }
}
