/*
 * Translates between AsyncEvent objects and stored records for the async event bus. It uses
 * AsyncEventMapper for conversion, EventIdResolver to recover event classes and AsyncEventDao for
 * storage. Reads turn a minute-based staleness into millis and skip records that cannot be mapped,
 * while moveToTrash flags a record as failed instead of removing it.
 */
package com.avast.bc.eventbus.async.impl.repository;

import com.avast.bc.common.util.IdUtil;
import com.avast.bc.eventbus.async.impl.model.AsyncEvent;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AsyncEventRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncEventRepository.class);

    private final AsyncEventDao asyncEventDao;
    private final EventIdResolver eventIdResolver;
    private final AsyncEventMapper asyncEventMapper;

    @Inject
    public AsyncEventRepository(AsyncEventDao asyncEventDao, EventIdResolver eventIdResolver, AsyncEventMapper asyncEventMapper) {
        this.asyncEventDao = asyncEventDao;
        this.eventIdResolver = eventIdResolver;
        this.asyncEventMapper = asyncEventMapper;
    }

    /**
     * Each event is mapped and stored in turn. A mapping or storage error stops the stream,
     * leaving the events before it already stored.
     */
    public List<ByteString> create(List<AsyncEvent> asyncEvents) {
        return asyncEvents.stream()
                .map(asyncEventMapper::map)
                .map(asyncEventDao::create)
                .map(AsyncEventRecord::getId)
                .collect(Collectors.toList());
    }

    public List<AsyncEvent> getByIdAndStale(ByteString id, int stalePeriodMinutes, int maxNumberOfEventsInOneSelect) {
        ArrayList<AsyncEvent> asyncEvents = Lists.newArrayList();
        // Minutes become millis for the DAO, so 5 turns into 300,000.
        final List<AsyncEventRecord> asyncEventRecords = asyncEventDao.getByIdAndStale(id, TimeUnit.MINUTES.toMillis(stalePeriodMinutes), maxNumberOfEventsInOneSelect);

        // Guards against a DAO that returns null instead of an empty list.
        if (asyncEventRecords == null) {
            return asyncEvents;
        }

        for (final AsyncEventRecord asyncEventRecord : asyncEventRecords) {
            // Each record is mapped on its own. One that fails to resolve or parse is logged and
            // skipped, stays in storage, and does not abort the rest.
            try {
                final Class<?> eventClazz = eventIdResolver.getEvent(asyncEventRecord.getEventClassId());
                final AsyncEvent asyncEvent = asyncEventMapper.map(asyncEventRecord, eventClazz);
                asyncEvents.add(asyncEvent);
            } catch (Exception e) {
                LOGGER.error(String.format("Unable to map AsyncEventRecord to AsyncEvent. id=[%s] eventClassId=[%s] subscriberEventId=[%s].", IdUtil.idAsString(asyncEventRecord.getId()), asyncEventRecord.getEventClassId(), asyncEventRecord.getSubscriberClassId()), e);
            }
        }

        return asyncEvents;
    }

    public void delete(ByteString id) {
        asyncEventDao.delete(id);
    }

    public void moveToTrash(ByteString id) {
        // An unknown id is ignored. Otherwise the record is flagged failed and written back, which
        // in InMemoryAsyncEventDao moves it to the trash.
        final AsyncEventRecord asyncEventRecord = asyncEventDao.get(id);
        if (asyncEventRecord != null) {
            asyncEventRecord.setFailed(true);
            asyncEventDao.update(asyncEventRecord);
        }
    }

    /**
     * Stores the last read of each event on its stored record, which keeps its id, version and creation time.
     */
    public void update(List<AsyncEvent> asyncEvents) {
        for (AsyncEvent asyncEvent : asyncEvents) {
            final AsyncEventRecord asyncEventRecord = asyncEventDao.get(asyncEvent.getId());
            // Events whose record is gone, for example after delete, are skipped without error.
            if (asyncEventRecord == null) {
                continue;
            }
            asyncEventRecord.setLastRead(asyncEvent.getLastRead());
            asyncEventDao.update(asyncEventRecord);
        }
    }
}
