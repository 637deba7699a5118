/*
 * Builds report data for a company over a time frame. For each report group it queries the event
 * store for the event types that group needs, then hands those events to every abacus registered
 * for the group. getSummaryReport resolves the frame in the company's zone offset and first day of
 * week. It then merges the patches, devices, tasks and threats groups, either one after another or
 * as parallel futures, each run in its own transaction under the caller's execution context. The
 * class also serves stored reports for big companies and decides whether a company counts as big
 * by comparing its event count with a configured threshold.
 */
package com.avast.bc.report;

import static com.avast.bc.eventstore.Query.newSelect;
import static com.avast.bc.timezone.TimeZones.timeZoneOffsetDST;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.business.execution.ExecutionEnvironment.getExecutionContext;
import static com.avast.business.execution.ExecutionEnvironment.inExecutionContext;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.EventStore;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.report.common.ReportAbacus;
import com.avast.bc.report.common.ReportAbacusRegistry;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.common.model.ReportDto;
import com.avast.bc.report.common.model.SummaryReport;
import com.avast.bc.report.config.ReportProperties;
import com.avast.bc.report.infection.ThreatsOverviewAbacus;
import com.avast.bc.report.infection.model.ThreatsOverview;
import com.avast.bc.report.persistence.CompanyReportEventService;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ExecutionEnvironment.Execution;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.bc.common.transaction.TransactionWorkUnit;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.time.Clock;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ReportService {

   private static final Logger LOGGER = LoggerFactory.getLogger(ReportService.class);

   private final Clock clock;
   private final EventStore eventStore;
   private final ReportProperties reportProperties;
   private final ReportAbacusRegistry abacusRegistry;
   private final TransactionClient transactionalClient;
   private final ThreatsOverviewAbacus threatsOverviewAbacus;
   private final CompanyReportEventService companyReportEventService;
   private final CompanySettingsProvider companySettingsProvider;

   @Inject
   public ReportService(Clock clock, EventStore eventStore, ReportProperties reportProperties,
                        ThreatsOverviewAbacus threatsOverviewAbacus,
                        ReportAbacusRegistry reportAbacusRegistry,
                        TransactionClient transactionalClient, CompanyReportEventService companyReportEventService, CompanySettingsProvider companySettingsProvider) {
      this.reportProperties = reportProperties;
      this.companyReportEventService = companyReportEventService;
      this.companySettingsProvider = companySettingsProvider;
      // Only clock, eventStore and the registry are checked, and before anything is assigned, so a
      // missing one fails bean creation.
      mustNotBeNull(clock, "clock");
      mustNotBeNull(eventStore, "eventStore");
      mustNotBeNull(reportAbacusRegistry, "reportAbacusRegistry");
      this.clock = clock;
      this.eventStore = eventStore;
      abacusRegistry = reportAbacusRegistry;
      this.transactionalClient = transactionalClient;
      this.threatsOverviewAbacus = threatsOverviewAbacus;
      // printInfo reads the registry here, so the registry must already be filled when this bean
      // is built.
      printInfo();
   }

   /**
    * Unlike the group reports, this method takes the zone id from the caller instead of the
    * company settings. The same offset feeds both the interval and the abacus, so the abacus
    * buckets line up with the interval bounds.
    */
   @Timed
   public ThreatsOverview getThreatsOverview(ByteString companyId, TimeFrame timeFrame, String timeZoneId, FirstDayOfWeek firstDayOfWeek) {
      mustNotBeNull(companyId, "companyId");
      mustNotBeNull(timeFrame, "timeFrame");
      mustNotBeNull(timeZoneId, "timeZoneId");
      mustNotBeNull(firstDayOfWeek, "firstDayOfWeek");
      var zoneOffset = timeZoneOffsetDST(timeZoneId, clock);
      var timeFrameInterval = timeFrame.getTimeFrameInterval(clock, zoneOffset, firstDayOfWeek);
      // Only the event types that the threats abacus declares are loaded from the store.
      var events = getEvents(companyId, timeFrameInterval, threatsOverviewAbacus.eventTypes());
      return threatsOverviewAbacus.count(events, timeFrameInterval, zoneOffset, firstDayOfWeek);
   }

   /**
    * Each group method delegates to getReports with its own group and returns a SummaryReport
    * holding only that group's reports.
    */
   @Timed
   public SummaryReport getThreats(CompanySettings companySettings, TimeFrameInterval timeFrameInterval) {
      return getReports(ReportGroup.THREATS, companySettings, timeFrameInterval);
   }

   @Timed
   public SummaryReport getTasks(CompanySettings companySettings, TimeFrameInterval timeFrameInterval) {
      return getReports(ReportGroup.TASKS, companySettings, timeFrameInterval);
   }

   @Timed
   public SummaryReport getDevices(CompanySettings companySettings, TimeFrameInterval timeFrameInterval) {
      return getReports(ReportGroup.DEVICES, companySettings, timeFrameInterval);
   }

   @Timed
   public SummaryReport getPatches(CompanySettings companySettings, TimeFrameInterval timeFrameInterval) {
      return getReports(ReportGroup.PATCHES, companySettings, timeFrameInterval);
   }

   /**
    * timeFrameName must match a TimeFrame constant. Company settings are fetched on every call, so
    * offset and week start reflect the current settings.
    */
   @Timed
   public SummaryReport getSummaryReport(ByteString companyId, String timeFrameName) {
      var timeFrame = TimeFrame.valueOf(timeFrameName);
      var companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
      var timeFrameInterval = timeFrame.getTimeFrameInterval(clock, companySettings.getZoneOffset(clock), companySettings.getFirstDayOfWeek());

      // Both branches add the same four groups. Only the thread use differs, along with the order
      // of addition: patches, devices, tasks, threats when synchronous, and devices, patches,
      // tasks, threats when asynchronous.
      if (reportProperties.isUseAsync()) {
         return asyncSummaryReport(companySettings, timeFrameInterval);
      } else {
         return syncSummaryReport(companySettings, timeFrameInterval);
      }
   }

   public SummaryReport getReportForBigCompanies(ByteString companyId, String timeFrameName) {
      Optional<SummaryReport> summaryReport = companyReportEventService.select(companyId, timeFrameName);
      // A stored report for this frame name is returned as is. Otherwise one is computed live, and
      // that result is not written back to the store.
      return summaryReport.orElseGet(() -> this.getSummaryReport(companyId, timeFrameName));
   }

   @Deprecated
   private SummaryReport syncSummaryReport(CompanySettings companySettings, TimeFrameInterval timeFrameInterval) {
      // Runs all four groups one after another on the caller's thread, inside whatever transaction
      // the caller holds.
      var summaryReport = new SummaryReport(companySettings.getTimeZone(clock), timeFrameInterval);
      summaryReport.addReports(getPatches(companySettings, timeFrameInterval).getReports().values());
      summaryReport.addReports(getDevices(companySettings, timeFrameInterval).getReports().values());
      summaryReport.addReports(getTasks(companySettings, timeFrameInterval).getReports().values());
      summaryReport.addReports(getThreats(companySettings, timeFrameInterval).getReports().values());
      return summaryReport;
   }

   private SummaryReport asyncSummaryReport(CompanySettings companySettings, TimeFrameInterval timeFrameInterval) {

      // The context is captured on the calling thread because supplyAsync without an executor runs
      // on the common fork-join pool. inTransaction puts this context back on those worker
      // threads.
      var executionContext = ExecutionEnvironment.getExecutionContext();

      // each report group is computed in parallel, in its own transaction
      CompletableFuture<SummaryReport> futureThreats = CompletableFuture.supplyAsync(() ->
         inTransaction(executionContext, () -> getThreats(companySettings, timeFrameInterval)));
      CompletableFuture<SummaryReport> futureTasks = CompletableFuture.supplyAsync(() ->
         inTransaction(executionContext, () -> getTasks(companySettings, timeFrameInterval)));
      CompletableFuture<SummaryReport> futurePatches = CompletableFuture.supplyAsync(() ->
         inTransaction(executionContext, () -> getPatches(companySettings, timeFrameInterval)));
      CompletableFuture<SummaryReport> futureDevices = CompletableFuture.supplyAsync(() ->
         inTransaction(executionContext, () -> getDevices(companySettings, timeFrameInterval)));

      // The stream below joins the futures in a fixed order and adds every report of each. If any
      // group failed, join throws a CompletionException, so no partial summary is returned.
      var summaryReport = new SummaryReport(companySettings.getTimeZone(clock), timeFrameInterval);

      // join all
      Stream.of(futureDevices, futurePatches, futureTasks, futureThreats)
         .map(CompletableFuture::join)
         .map(tmp -> tmp.getReports().values())
         .flatMap(Collection::stream)
         .forEach(summaryReport::addReport);

      return summaryReport;
   }

   /**
    * The shard context lookup is inside the lambda passed to call, so it runs after the captured
    * context is restored. That lets the transaction target the caller's shard rather than whatever
    * the pool thread holds.
    */
   private SummaryReport inTransaction(ExecutionContext executionContext, Execution<SummaryReport> worker) {
      return inExecutionContext(executionContext)
         .call(() -> transactionalClient.inTransaction(new TransactionWorkUnit<>() {
            @Override
            public SummaryReport call() {
               // Any Throwable from the worker, Errors included, is wrapped in a
               // BusinessConsoleException with the original kept as its cause.
               try {
                  return worker.call();
               } catch (Throwable e) {
                  throw new BusinessConsoleException("An error has occurred while report processing.", e);
               }
            }
         }, getExecutionContext(ShardExecutionContext.class)));
   }

   /**
    * Events are loaded once for the union of the group's types, and every abacus counts over that
    * same list. A group with no registered abacus yields an empty SummaryReport.
    */
   private SummaryReport getReports(ReportGroup reportGroup, CompanySettings companySettings, TimeFrameInterval timeFrameInterval) {
      // The query is filtered by company, interval and event types, so each abacus receives only
      // events that match all three.
      var events = getEvents(companySettings.getCompanyId(), timeFrameInterval, abacusRegistry.getEventTypesByGroup(reportGroup));
      var summaryReport = new SummaryReport(companySettings.getTimeZone(clock), timeFrameInterval);
      for (ReportAbacus reportAbacus : abacusRegistry.getAbacusesByGroup(reportGroup)) {
         // Each abacus gets the company's offset and week start so its buckets follow the
         // company's calendar.
         ReportDto report = reportAbacus.count(events, timeFrameInterval, companySettings.getZoneOffset(clock), companySettings.getFirstDayOfWeek());
         summaryReport.addReport(report);
      }
      return summaryReport;
   }

   private List<CompanyEventWithMetadata> getEvents(ByteString companyId, TimeFrameInterval timeFrameInterval, Set<Class<? extends CompanyEvent>> eventTypes) {
      var build = newSelect().inCompany(companyId)
         .forTimeFrame(timeFrameInterval)
         .addEventTypes(eventTypes)
         .build();
      return eventStore.executeQuery(build);
   }

   /**
    * Resolves the interval exactly as getSummaryReport does, then counts the company's events in
    * it.
    */
   public Boolean isBigCompany(ByteString companyId, String timeFrameName) {
      TimeFrame timeFrame = TimeFrame.valueOf(timeFrameName);
      CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
      TimeFrameInterval timeFrameInterval = timeFrame.getTimeFrameInterval(clock, companySettings.getZoneOffset(clock),
         companySettings.getFirstDayOfWeek());

      Long eventCount = companyReportEventService.selectCompanyEventCount(companyId, timeFrameInterval);

      // A company is big only when its count is strictly above the threshold. With a threshold of
      // 1000, a count of 1000 returns false.
      return eventCount > reportProperties.getEventsCount();
   }


   /**
    * Logs a fixed banner, then the fully qualified class name of every abacus the registry
    * returns.
    */
   private void printInfo() {
      LOGGER.info("Registered abacuses:");
      LOGGER.info("==================");
      LOGGER.info("|@@@@----@|--@@|");
      LOGGER.info("|@@@----@@|--@@|");
      LOGGER.info("|@@----@@@|--@@|");
      LOGGER.info("|@----@@@@|--@@|");
      LOGGER.info("|@@@@@----|@--@|");
      LOGGER.info("|@@@@----@|@--@|");
      LOGGER.info("==================");
      abacusRegistry.getAll()
         .forEach(abacus -> {
            LOGGER.info(abacus.getClass().getName());
         });
   }
}
