/*
 * Converts between CompanyEvent objects and CompanyEventRecord rows and keeps a registry from
 * event id to event class. On write, the event is serialized to JSON and its id comes from
 * EventIdMapper. The execution context active on the current thread, if any, is saved alongside.
 * On read, each record's id selects a registered class, and the JSON and saved context are turned
 * back into a CompanyEventWithMetadata. A class must be passed to registerEventClazz before
 * records of its id can be read, though writing works without it.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.dao.CompanyEventRecord;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.serialize.ExecutionContextSerializer;
import com.avast.business.execution.serialize.SavedExecutionContext;
import com.avast.bc.JsonMapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class CompanyEventRecordMapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompanyEventRecordMapper.class);

    private final JsonMapper jsonMapper;
    private final EventIdMapper eventIdMapper;
    private final ExecutionContextSerializer executionContextSerializer;
    /**
     * Concurrent map, so registration and lookups may happen from different threads without extra
     * locking.
     */
    private final Map<String, Class<? extends CompanyEvent>> supportedEvents;

    @Inject
    public CompanyEventRecordMapper(JsonMapper jsonMapper, EventIdMapper eventIdMapper,
                                    ExecutionContextSerializer executionContextSerializer) {
        this.supportedEvents = Maps.newConcurrentMap();
        this.jsonMapper = jsonMapper;
        this.eventIdMapper = eventIdMapper;
        this.executionContextSerializer = executionContextSerializer;
    }

    public void registerEventClazz(Class<? extends CompanyEvent> eventClazz) {
        ArgumentAssertion.mustNotBeNull(eventClazz, "EventClazz");
        // The key is the same id written into records, so registration must use the same
        // EventIdMapper rules as insertion. A second class with the same id replaces the first.
        supportedEvents.put(eventIdMapper.map(eventClazz), eventClazz);
    }

    /**
     * Returns the registered class or throws UnknownEventException; it never returns null.
     */
    public Class<? extends CompanyEvent> getClazz(String eventId) {
        final Class<? extends CompanyEvent> companyEventClazz = supportedEvents.get(eventId);
        if (companyEventClazz == null) {
            throw new UnknownEventException(eventId);
        }
        return companyEventClazz;
    }

    public CompanyEventRecord map(CompanyEvent companyEvent, String userEmail) {
        final String eventId;
        final String serializedEvent;
        final SavedExecutionContext savedExecutionContext;

        // The context is captured only when one is active on the calling thread; otherwise both
        // context fields of the record stay null.
        if (ExecutionEnvironment.isExecutionContext()) {
            ExecutionContext executionContext = ExecutionEnvironment.getExecutionContext();
            savedExecutionContext = executionContextSerializer.serialize(executionContext);
        } else {
            savedExecutionContext = null;
        }

        serializedEvent = jsonMapper.map(companyEvent);
        eventId = eventIdMapper.map(companyEvent.getClass());

        final CompanyEventRecord companyEventRecord = new CompanyEventRecord();

        companyEventRecord.setCompanyId(companyEvent.getCompanyId());
        companyEventRecord.setTimestamp(companyEvent.getTimestamp());
        companyEventRecord.setEventId(eventId);
        companyEventRecord.setUserEmail(userEmail);

        // Type and serialized text are stored as a pair so that reading can rebuild a
        // SavedExecutionContext from both.
        if (savedExecutionContext != null) {
            companyEventRecord.setExecutionContext(savedExecutionContext.getSerializedContext());
            companyEventRecord.setExecutionContextType(savedExecutionContext.getContextType());
        }

        companyEventRecord.setEvent(serializedEvent);

        return companyEventRecord;
    }

    public List<CompanyEventWithMetadata> map(final List<CompanyEventRecord> companyEventRecords) {
        final List<CompanyEventWithMetadata> results = Lists.newArrayList();

        // A record whose event id is not registered is logged and skipped, so the result may be
        // shorter than the input. Any other failure, such as bad JSON, stops the whole conversion.
        for (final CompanyEventRecord companyEventRecord : companyEventRecords) {
            try {
                final CompanyEventWithMetadata companyEventWithMetadata = map(companyEventRecord);
                results.add(companyEventWithMetadata);
            } catch (final UnknownEventException e) {
                LOGGER.error(e.getMessage());
            }
        }

        return results;
    }

    private CompanyEventWithMetadata map(CompanyEventRecord companyEventRecord) {
        final ExecutionContext executionContext;
        // Deserialization runs only when context text was stored; otherwise the result carries a
        // null context.
        if (companyEventRecord.getExecutionContext() != null) {
            executionContext = executionContextSerializer.deserialize(new SavedExecutionContext(companyEventRecord.getExecutionContextType(),
                    companyEventRecord.getExecutionContext()));
        } else {
            executionContext = null;
        }

        final String userEmail = companyEventRecord.getUserEmail();
        final CompanyEvent companyEvent = map(companyEventRecord.getEventId(), companyEventRecord.getEvent());

        return new CompanyEventWithMetadata(executionContext, companyEvent, userEmail);
    }

    private CompanyEvent map(final String eventId, final String data) {
        // Looks the class up in the same registry used by getClazz; an unregistered id throws
        // UnknownEventException, which the list variant catches.
        final Class<? extends CompanyEvent> eventClazz = supportedEvents.get(eventId);
        if (eventClazz == null) {
            throw new UnknownEventException(eventId);
        }
        return jsonMapper.map(data, eventClazz);
    }
}
