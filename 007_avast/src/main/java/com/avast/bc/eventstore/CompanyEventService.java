/*
 * Reads one company's events from the EventStore. It turns a relative time frame into an absolute
 * UTC interval and maps each event id string to an event class. It then builds a Query from these
 * and returns the store's results unchanged. It does no writing and no filtering of its own.
 */
package com.avast.bc.eventstore;

import com.avast.bc.eventstore.impl.CompanyEventRecordMapper;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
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
    public CompanyEventService(final Clock clock, final EventStore eventStore, final CompanyEventRecordMapper companyEventRecordMapper) {
        this.clock = clock;
        this.eventStore = eventStore;
        this.companyEventRecordMapper = companyEventRecordMapper;
    }

    public List<CompanyEventWithMetadata> select(final ByteString companyId, final String[] eventIdList, final TimeFrame timeFrame, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        // The injected Clock supplies "now", so the same time frame resolves to different
        // intervals over time. The zone offset and first day of week decide where day and week
        // boundaries fall.
        final TimeFrameInterval timeFrameInterval = timeFrame.getTimeFrameInterval(clock, zoneOffset, firstDayOfWeek);
        final Query.Builder queryBuilder = Query.newSelect().inCompany(companyId).forTimeFrame(timeFrameInterval);

        // Each id string becomes one event class through the mapper, and the class is added to the
        // builder in array order. An empty array adds no types, and a null array throws
        // NullPointerException from Arrays.stream.
        Arrays.stream(eventIdList).forEach(eventId ->
                queryBuilder.addEventType(companyEventRecordMapper.getClazz(eventId)));

        // No event count is set, so build() fills in 0.
        final Query select = queryBuilder.build();
        final List<CompanyEventWithMetadata> events = eventStore.executeQuery(select);

        return events;
    }
}
