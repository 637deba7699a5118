/*
 * Builds the threats-found widget from the company's threats overview for the current week. The
 * time zone and first day of week come from the company settings, so the week boundaries follow
 * the company's own calendar. Only the overview's summary count reaches the widget.
 */
package com.avast.bc.web.dashboard.provider;

import com.avast.bc.report.ReportService;
import com.avast.bc.report.infection.model.ThreatsOverview;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.web.dashboard.widget.DashboardWidget;
import com.avast.bc.web.dashboard.widget.DashboardWidgetReportThreatsFound;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DashboardWidgetReportProvider extends DashboardWidgetAbstractProvider
{

    private final ReportService reportService;
    private final CompanySettingsProvider companySettingsProvider;

    @Inject
    public DashboardWidgetReportProvider(ReportService reportService,
                                         CompanySettingsProvider companySettingsProvider)
    {
        this.reportService = reportService;
        this.companySettingsProvider = companySettingsProvider;
    }

    @Override
    public DashboardWidget getWidget(String widget, ByteString companyId)
    {
        // Settings are read before the report because the time frame needs the company's time zone
        // and first weekday. Both values are read straight from the returned object.
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        ThreatsOverview threatsOverview = reportService.getThreatsOverview(companyId,
                                                                           TimeFrame.THIS_WEEK,
                                                                           companySettings.getTimeZoneId(),
                                                                           companySettings.getFirstDayOfWeek());

        // The widget argument is never consulted, since this provider serves only the single name
        // listed below.
        return new DashboardWidgetReportThreatsFound(threatsOverview.getSummaryCount());

    }

    @Override
    public Set<String> getWidgetNames()
    {
        return Sets.newHashSet("dashboard_widget_report_threats_found");
    }

    @Override
    public Set<String> getWidgetByDateNames()
    {
        // No by-date widgets here, so getWidgetByDate keeps the base class behaviour of throwing.
        return Collections.emptySet();
    }
}
