/*
 * Converts between the in-memory AsyncEvent and its storable AsyncEventRecord, serialising the
 * event payload and execution context to JSON. Writing records the event's class id from its
 * EventId annotation. Reading needs the caller to supply the event class, which
 * AsyncEventRepository obtains from that id through EventIdResolver.
 */
package com.avast.bc.eventbus.async.impl.repository;

import com.avast.bc.JsonMapper;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.eventbus.async.impl.model.AsyncEvent;
import com.avast.bc.eventstore.impl.ExecutionContextRecord;
import com.avast.bc.eventstore.impl.ExecutionContextRecordMapper;
import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.util.StringUtils;

@Named
public class AsyncEventMapper {

    private final JsonMapper jsonMapper;
    private final ExecutionContextRecordMapper executionContextRecordMapper;

    @Inject
    public AsyncEventMapper(JsonMapper jsonMapper, ExecutionContextRecordMapper executionContextRecordMapper) {
        this.jsonMapper = jsonMapper;
        this.executionContextRecordMapper = executionContextRecordMapper;
    }

    public AsyncEventRecord map(AsyncEvent asyncEvent) {
        ArgumentAssertion.mustNotBeNull(asyncEvent, "AsyncEvent");

        // Reads the id from the annotation on the event's runtime class. A missing annotation or a
        // blank value aborts with IllegalStateException before anything is mapped.
        final EventId eventId = asyncEvent.getCompanyEvent().getClass().getAnnotation(EventId.class);
        if (eventId == null || !StringUtils.hasText(eventId.value())) {
            throw new IllegalStateException("Missing EventId annotation or its value.");
        }

        // The context is first turned into an ExecutionContextRecord, the form that is serialised
        // to JSON and parsed back in the reverse mapping.
        final ExecutionContextRecord executionContextRecord = executionContextRecordMapper.map(asyncEvent.getExecutionContext());

        // Id, failed flag and creation time stay unset here; AsyncEventDaoImpl.create stamps the
        // creation time.
        AsyncEventRecord asyncEventRecord = new AsyncEventRecord();

        asyncEventRecord.setCompanyId(asyncEvent.getCompanyId());
        asyncEventRecord.setSubscriberClassId(asyncEvent.getEventSubscriberId());
        asyncEventRecord.setEventClassId(eventId.value());
        asyncEventRecord.setLastRead(asyncEvent.getLastRead());
        asyncEventRecord.setEvent(jsonMapper.map(asyncEvent.getCompanyEvent()));
        asyncEventRecord.setExecutionContext(jsonMapper.map(executionContextRecord));

        return asyncEventRecord;
    }

    public AsyncEvent map(AsyncEventRecord asyncEventRecord, Class<?> eventClass) {
        ArgumentAssertion.mustNotBeNull(asyncEventRecord, "AsyncEventRecord");
        ArgumentAssertion.mustNotBeNull(eventClass, "EventClass");

        // The caller must supply the class because the record keeps only the event class id
        // string.
        Object eventObj = jsonMapper.map(asyncEventRecord.getEvent(), eventClass);

        ExecutionContextRecord executionContextRecord = jsonMapper.map(asyncEventRecord.getExecutionContext(), ExecutionContextRecord.class);
        BcExecutionContext bcExecutionContext = executionContextRecordMapper.map(executionContextRecord);

        // The record's failed flag and creation time are not carried into the AsyncEvent.
        return new AsyncEvent(asyncEventRecord.getId(), asyncEventRecord.getCompanyId(), bcExecutionContext, asyncEventRecord.getSubscriberClassId(), eventObj, asyncEventRecord.getLastRead());
    }
}
