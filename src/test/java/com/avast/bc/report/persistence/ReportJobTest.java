/*
 * Runs the report persistence beans and the company event DAO in a JobContext on the test
 * database, shared by the class and closed after it. The test stores a THIS_MONTH report
 * (10,000–20,000 ms) and a THIS_WEEK report (15,000–20,000 ms) for a new company and adds three
 * events. It then checks that a report is selected by its time frame's name and that events are
 * counted from the interval begin.
 */
package com.avast.bc.report.persistence;

import static com.avast.bc.testsupport.JobContext.inCompanyGroup;
import static com.avast.bc.testsupport.JobContext.inTransaction;
import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.JsonMapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.eventstore.dao.CompanyEventDaoImpl;
import com.avast.bc.eventstore.dao.CompanyEventRecord;
import com.avast.bc.report.common.model.SummaryReport;
import com.avast.bc.testsupport.JobContext;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.timezone.TimeZone;
import com.avast.business.eventbus.LocalEventBus;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ReportJobTest {

    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
        context = JobContext.start(LocalEventBus.class, JsonMapper.class, SummaryReportRecordMapper.class, CompanyReportEventDaoImpl.class,
                EventReportStoreImpl.class, CompanyReportEventService.class, CompanyEventDaoImpl.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    void storedSummaryReportIsSelectedByTimeFrameAndEventsAreCountedFromItsBegin() {
        EventReportStore store = context.getBean(EventReportStore.class);
        CompanyReportEventService service = context.getBean(CompanyReportEventService.class);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        ByteString companyId = company.getId();
        TimeFrameInterval month = TimeFrameInterval.fromMillis(TimeFrame.THIS_MONTH, 10_000L, 20_000L);
        TimeFrameInterval week = TimeFrameInterval.fromMillis(TimeFrame.THIS_WEEK, 15_000L, 20_000L);
        // Reports go in within a transaction of the company's group; the lambda returns null only
        // because inTransaction takes a Supplier.
        inTransaction(context, groupId, () -> {
            store.delete(companyId);
            store.insert(companyId, new SummaryReport(new TimeZone("UTC", 0L), month));
            store.insert(companyId, new SummaryReport(new TimeZone("UTC", 0L), week));
            return null;
        });
        // 5,000 lies before the month begins; 12,000 and 16,000 lie inside it.
        for (long timestamp : new long[]{5_000L, 12_000L, 16_000L}) {
            CompanyEventRecord event = new CompanyEventRecord();
            event.setCompanyId(companyId);
            event.setTimestamp(timestamp);
            event.setEventId("event-" + timestamp);
            event.setEvent("{}");
            inTransaction(context, groupId, () -> context.getBean(CompanyEventDaoImpl.class).create(event));
        }

        Optional<SummaryReport> monthly = inCompanyGroup(groupId, () -> service.select(companyId, "THIS_MONTH"));
        assertThat(monthly).isPresent();
        assertThat(monthly.get().getTimeFrameInterval().getTimeFrame()).isEqualTo(TimeFrame.THIS_MONTH);
        // A begin of 10,000 shows the month report was chosen, not the week report that starts at
        // 15,000.
        assertThat(monthly.get().getTimeFrameInterval().getBeginUtcMillis()).isEqualTo(10_000L);
        // No LAST_MONTH report was stored, so the result is empty.
        assertThat(inCompanyGroup(groupId, () -> service.select(companyId, "LAST_MONTH"))).isEmpty();
        // Counts 12,000 and 16,000 but not 5,000, giving 2. Both counted events lie below the end
        // of 20,000, so the end bound is not exercised.
        assertThat(inCompanyGroup(groupId, () -> service.selectCompanyEventCount(companyId, month))).isEqualTo(2L);
    }
}
