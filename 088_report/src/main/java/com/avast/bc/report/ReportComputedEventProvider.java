/*
 * Runs as a housekeeping task for one company and decides whether that company's summary reports
 * should be precomputed. When the AGGREGATE_BIG_DATA_FOR_REPORTS toggle is active, it resolves the
 * current year in the company's zone offset and first day of week. It then counts the company's
 * report events in that interval and, above the configured threshold, publishes a
 * ComputeSummaryReportEvent. ReportEventSubscriber handles that event and stores the computed
 * reports.
 */
package com.avast.bc.report;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.report.config.ReportProperties;
import com.avast.bc.report.event.ComputeSummaryReportEvent;
import com.avast.bc.report.persistence.CompanyReportEventService;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.business.eventbus.EventBus;
import com.google.protobuf.ByteString;

import java.time.Clock;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Named
public class ReportComputedEventProvider implements HouseKeepTask {

  private static final Logger LOGGER = LoggerFactory.getLogger(ReportComputedEventProvider.class);

  private final CompanyReportEventService companyReportEventService;
  private final ReportProperties reportProperties;
  private final EventBus eventBus;
  private final Clock clock;
  private final CompanySettingsProvider companySettingsProvider;


   public ReportComputedEventProvider(CompanyReportEventService companyReportEventService, ReportProperties reportProperties, EventBus eventBus, Clock clock, CompanySettingsProvider companySettingsProvider) {
      this.companyReportEventService = companyReportEventService;
      this.reportProperties = reportProperties;
      this.eventBus = eventBus;
      this.clock = clock;
      this.companySettingsProvider = companySettingsProvider;
   }


   @Override
   public void performHouseKeepTask(ByteString companyId) {

     // With the toggle off, the task does nothing: it makes no settings lookup, no count query and
     // publishes no event.
     if (BusinessConsoleFeature.AGGREGATE_BIG_DATA_FOR_REPORTS.isActive()){
       // The year interval is built from the company's own offset and week start, so the count
       // covers the same span that ReportService uses for "THIS_YEAR".
       TimeFrame timeFrame = TimeFrame.valueOf("THIS_YEAR");
       CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
       TimeFrameInterval timeFrameInterval = timeFrame.getTimeFrameInterval(clock, companySettings.getZoneOffset(clock),
          companySettings.getFirstDayOfWeek());

       Long eventCount = companyReportEventService.selectCompanyEventCount(companyId, timeFrameInterval);

       // The comparison is strict. With a threshold of 1000, a count of 1000 publishes nothing and
       // a count of 1001 publishes the event.
       if (eventCount > reportProperties.getEventsCount()) {
          LOGGER.info("Preparing summary report for {} ", companyId);
          eventBus.publish(new ComputeSummaryReportEvent(companyId));

       }
     }

  }
}
