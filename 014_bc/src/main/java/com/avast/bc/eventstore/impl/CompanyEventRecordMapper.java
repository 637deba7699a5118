/*
 * Converts between company events and their stored records, in both directions. On write, the
 * event is serialized with JsonMapper and tagged with its event id. The current thread's execution
 * context, if any, supplies the user email and a serialized context. On read, each record's event
 * id is looked up among the classes given to registerEventClazz to pick the target type, so every
 * type that must be read back has to be registered first.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.JsonMapper;
import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.eventstore.dao.CompanyEventRecord;
import com.avast.bc.util.assertion.ArgumentAssertion;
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
    private final ExecutionContextRecordMapper executionContextRecordMapper;
    /**
     * Maps each event id to its class and is filled by registerEventClazz. Keys come from the same
     * EventIdMapper used on write, so stored ids and lookup keys agree.
     */
    private final Map<String, Class<? extends CompanyEvent>> supportedEvents = Maps.newConcurrentMap();

    @Inject
    public CompanyEventRecordMapper(final JsonMapper jsonMapper, final EventIdMapper eventIdMapper,
            final ExecutionContextRecordMapper executionContextRecordMapper) {
        this.jsonMapper = jsonMapper;
        this.eventIdMapper = eventIdMapper;
        this.executionContextRecordMapper = executionContextRecordMapper;
    }

    /**
     * Register event to be saved to eventstore.
     *
     * @param eventClazz company event
     */
    public void registerEventClazz(Class<? extends CompanyEvent> eventClazz) {
        ArgumentAssertion.mustNotBeNull(eventClazz, "EventClazz");
        // Registering a second class with the same event id replaces the first, so records with
        // that id are then parsed as the newer class.
        supportedEvents.put(eventIdMapper.map(eventClazz), eventClazz);
    }

    public Class<? extends CompanyEvent> getClazz(final String eventId) {
        final Class<? extends CompanyEvent> companyEventClazz = supportedEvents.get(eventId);
        if (companyEventClazz == null) {
            throw new UnknownEventException(eventId);
        }
        return companyEventClazz;
    }

    /**
     * Does not consult supportedEvents, so an unregistered event type is still stored; only
     * reading it back needs registration.
     */
    public CompanyEventRecord map(final CompanyEvent companyEvent) {
        String userEmail = null;
        String serializedExecutionContext = null;

        final BcExecutionContext executionContext = ExecutionContextHolder.getExecutionContext();
        // With no execution context on the current thread, both userEmail and the serialized
        // context stay null in the record.
        if (executionContext != null) {
            userEmail = executionContext.getUserEmail();
            final ExecutionContextRecord executionContextRecord = executionContextRecordMapper.map(executionContext);
            serializedExecutionContext = jsonMapper.map(executionContextRecord);
        }

        final String serializedEvent = jsonMapper.map(companyEvent);
        final String eventId = eventIdMapper.map(companyEvent.getClass());

        final CompanyEventRecord companyEventRecord = new CompanyEventRecord();
        companyEventRecord.setCompanyId(companyEvent.getCompanyId());
        companyEventRecord.setTimestamp(companyEvent.getTimestamp());
        companyEventRecord.setEventId(eventId);
        companyEventRecord.setUserEmail(userEmail);
        companyEventRecord.setExecutionContext(serializedExecutionContext);
        companyEventRecord.setEvent(serializedEvent);

        return companyEventRecord;
    }

    public List<CompanyEventWithMetadata> map(final List<CompanyEventRecord> companyEventRecords) {
        final List<CompanyEventWithMetadata> results = Lists.newArrayList();

        // A record with an unregistered event id is logged and dropped, so three records with one
        // unknown id yield two results. Any other exception propagates and aborts the whole list.
        for (final CompanyEventRecord companyEventRecord : companyEventRecords) {
            try {
                final CompanyEventWithMetadata companyEventWithMetadata = map(companyEventRecord);
                results.add(companyEventWithMetadata);
            } catch (UnknownEventException e) {
                LOGGER.error(e.getMessage());
            }
        }
        return results;
    }

    private CompanyEventWithMetadata map(final CompanyEventRecord companyEventRecord) {
        BcExecutionContext executionContext = null;
        if (companyEventRecord.getExecutionContext() != null) {
            final ExecutionContextRecord executionContextRecord = jsonMapper
                    .map(companyEventRecord.getExecutionContext(), ExecutionContextRecord.class);
            // The restored context carries no user email; the email is kept in its own record
            // field and passed separately to CompanyEventWithMetadata.
            executionContext = executionContextRecordMapper.map(executionContextRecord);
        }

        final String userEmail = companyEventRecord.getUserEmail();

        final CompanyEvent companyEvent = map(companyEventRecord.getEventId(), companyEventRecord.getEvent());

        return new CompanyEventWithMetadata(executionContext, companyEvent, userEmail);
    }

    private CompanyEvent map(final String eventId, final String data) {
        Class<? extends CompanyEvent> eventClazz = supportedEvents.get(eventId);
        if (eventClazz == null) {
            throw new UnknownEventException(eventId);
        }

        return jsonMapper.map(data, eventClazz);
    }

}
