/*
 * Answers event-history queries for one company. It turns a relative time frame into absolute UTC
 * bounds using the injected clock, the caller's zone offset and first day of week. It then
 * resolves each requested EventId string to its event class and runs the resulting query against
 * the event store.
 */
package com.avast.bc.eventstore;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.eventstore.impl.CompanyEventRecordMapper;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.time.TimeUtil;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
public class CompanyEventService {
    private final Clock clock;
    private final EventStore eventStore;
    private final CompanyEventRecordMapper companyEventRecordMapper;

    @Inject
    public CompanyEventService(Clock clock, EventStore eventStore, CompanyEventRecordMapper companyEventRecordMapper) {
        this.clock = clock;
        this.eventStore = eventStore;
        this.companyEventRecordMapper = companyEventRecordMapper;
    }

    public List<CompanyEventWithMetadata> select(
            ByteString companyId,
            String[] eventIdList,
            TimeFrame timeFrame,
            ZoneOffset zoneOffset,
            FirstDayOfWeek firstDayOfWeek
    ) {
        // The injected clock fixes the current instant, so under a fixed clock the same frame
        // always yields the same bounds.
        TimeFrameInterval timeFrameInterval = TimeUtil.getTimeFrameInterval(clock, timeFrame, zoneOffset, firstDayOfWeek);
        Query.Builder queryBuilder = Query
                .newSelect()
                .inCompany(companyId)
                .forTimeFrame(timeFrameInterval);

        // Each id adds one event type in request order; an empty array adds none, and the order
        // matters for query equality.
        Arrays.stream(eventIdList).forEach(eventId -> queryBuilder.addEventType(companyEventRecordMapper.getClazz(eventId)));

        Query select = queryBuilder.build();

        // inCompany and forTimeFrame are both set above, which build needs to pass the Query
        // constructor's null checks.
        return eventStore.executeQuery(select);
    }
}
