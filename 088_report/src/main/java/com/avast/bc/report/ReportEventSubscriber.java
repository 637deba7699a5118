/*
 * Handles ComputeSummaryReportEvent by replacing a company's stored summary reports. It clears the
 * company's entries in the report store, computes six summary reports through ReportService for
 * fixed time frames from this year down to this week, then inserts each of them.
 */
package com.avast.bc.report;

import com.avast.bc.report.common.model.SummaryReport;
import com.avast.bc.report.event.ComputeSummaryReportEvent;
import com.avast.bc.report.persistence.EventReportStore;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ReportEventSubscriber {

  private final ReportService reportService;
  private final EventReportStore eventReportStore;

  @Inject
  public ReportEventSubscriber(EventBus eventBus, ReportService reportService, EventReportStore eventReportStore) {
    // The bean registers itself with the bus while it is being constructed, so it receives events
    // from the moment it is created.
    eventBus.subscribe(this);
    this.reportService = reportService;
    this.eventReportStore = eventReportStore;
  }

  @AsyncSubscriber(id = "ComputeSummaryReportEventSubscriber", handle = ComputeSummaryReportEvent.class)
  public void handle(ComputeSummaryReportEvent event) {

    // An event without a company id is ignored: nothing is deleted or computed.
    if (event.companyId() == null)
       return;

    // The company's earlier entries are removed first, so the inserts below leave only this run's
    // six reports.
    eventReportStore.delete(event.getCompanyId());

    // Each name is resolved with TimeFrame.valueOf inside getSummaryReport. All six reports are
    // computed before any insert, so a failure during computation leaves nothing inserted.
    SummaryReport yearlyReport = reportService.getSummaryReport(event.getCompanyId(), "THIS_YEAR");
    SummaryReport lastThreeMonthsReport = reportService.getSummaryReport(event.getCompanyId(), "LAST_THREE_MONTHS");
    SummaryReport lastMonthReport = reportService.getSummaryReport(event.getCompanyId(), "LAST_MONTH");
    SummaryReport thisMonthReport = reportService.getSummaryReport(event.getCompanyId(), "THIS_MONTH");
    SummaryReport lastWeekReport = reportService.getSummaryReport(event.getCompanyId(), "LAST_WEEK");
    SummaryReport thisWeekReport = reportService.getSummaryReport(event.getCompanyId(), "THIS_WEEK");

    eventReportStore.insert(event.getCompanyId(), yearlyReport);
    eventReportStore.insert(event.getCompanyId(), lastThreeMonthsReport);
    eventReportStore.insert(event.getCompanyId(), lastMonthReport);
    eventReportStore.insert(event.getCompanyId(), thisMonthReport);
    eventReportStore.insert(event.getCompanyId(), lastWeekReport);
    eventReportStore.insert(event.getCompanyId(), thisWeekReport);
  }

}
