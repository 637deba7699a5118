/*
 * Keeps notification events and their attributes in two in-memory lists and answers the
 * NotificationEventDao queries by streaming over them. Inserts assign ids from one counter shared
 * by events and attributes. The query methods build on each other: the dead and pending variants
 * call the base getRecentEvents with no limit, filter that result, and only then apply their own
 * limit. Returned collections hold the stored record objects themselves, so performed and
 * notPending change state by mutating what getEventsById finds.
 */
package com.avast.bc.notification.core.repository.dao;

import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.notification.model.ClockProvider;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class InMemoryNotificationEventDao implements NotificationEventDao {

    /**
     * Stored events in insertion order; this order decides result order wherever no sort is
     * applied.
     */
    private Collection<NotificationEventRecord> events = new ArrayList<>();

    /**
     * Attributes, tied to events only through their eventId.
     */
    private Collection<NotificationEventAttributeRecord> attributes = new ArrayList<>();

    /**
     * Last id handed out. clear() does not reset it, so ids stay unique for the life of the
     * instance.
     */
    private long idCounter;

    public void clear() {
        events.clear();
        attributes.clear();
    }

    /**
     * Increments before use, so the first id is "1". Ids are the decimal counter text encoded as
     * UTF-8 bytes; for example, the third call yields the bytes of "3".
     */
    private ByteString newId() {
        ++idCounter;
        String idAsString = "" + idCounter;
        return ByteString.copyFromUtf8(idAsString);
    }

    @Override
    public Map<NotificationEventRecord, Collection<NotificationEventAttributeRecord>> getAttributes(Collection<NotificationEventRecord> records) {
        // Every input record gets an entry, an empty list when no attribute points at it. Each
        // record scans all attributes, so cost grows with records times attributes.
        Map<NotificationEventRecord, Collection<NotificationEventAttributeRecord>> result = new HashMap<>();

        for (NotificationEventRecord record : records) {
            Collection<NotificationEventAttributeRecord> attributes = new ArrayList<NotificationEventAttributeRecord>();

            for (NotificationEventAttributeRecord attribute : this.attributes) {
                if (attribute.getEventId().equals(record.getId())) {
                    attributes.add(attribute);
                }
            }

            result.put(record, attributes);
        }

        return result;
    }

    @Override
    public NotificationEventRecord insertEvent(NotificationEventRecord event) {
        // Overwrites any id the caller set. The same object is stored and returned, so the
        // caller's reference sees the new id.
        event.setId(newId());

        events.add(event);

        return event;
    }

    @Override
    public void insertEventAttribute(NotificationEventAttributeRecord attribute) {
        // Takes the next id from the counter shared with events. getAttributes finds this
        // attribute only if its eventId was already set to the owning event's id.
        attribute.setId(newId());

        attributes.add(attribute);
    }

    @Override
    public void updateEvent(NotificationEventRecord eventRecord) {
        // Throws NoSuchElementException when no stored event has the id. Only the action-performed
        // and pending flags are copied onto the stored record; the argument's other fields are
        // ignored.
        NotificationEventRecord record = events.stream().filter(event -> event.getId().equals(eventRecord.getId())).findFirst().get();
        record.setActionPerformed(eventRecord.isActionPerformed());
        record.setPending(eventRecord.isPending());
    }

    @Override
    public void performed(Collection<ByteString> eventIds, String by) {
        // Unknown ids are skipped without error. Each matched record is marked performed and not
        // pending, stamped with the current ClockProvider time in epoch milliseconds, and tagged
        // with who performed it.
        Collection<NotificationEventRecord> events = getEventsById(eventIds);
        events.forEach(e -> {
            e.setActionPerformed(true);
            e.setPending(false);
            e.setActionPerformedAt(ClockProvider.clock().instant().toEpochMilli());
            e.setActionPerformedBy(by);
        });
    }

    @Override
    public void notPending(Collection<ByteString> eventIds) {
        Collection<NotificationEventRecord> events = getEventsById(eventIds);
        events.forEach(e -> e.setPending(false));
    }

    /**
     * Dead filtering happens first, in the dead overload of getRecentEvents, so the result stays
     * newest first.
     */
    @Override
    public Collection<NotificationEventRecord> getRecentPendingEvents(ByteString companyId, Collection<NotificationDefinition> definitions, boolean pending,
        boolean dead, long maxAgeSeconds, int limit) {
        // The limit is applied after the pending filter, so up to limit events of the given pending
        // state come back.
        return getRecentEvents(companyId, definitions, dead, maxAgeSeconds, Integer.MAX_VALUE).stream().filter(event -> event.isPending() == pending).limit(limit)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Collection<NotificationEventRecord> getEventsById(Collection<ByteString> ids) {
        // Results follow stored order, not the order of ids. Ids with no match are skipped, and
        // repeated ids do not repeat records.
        return events.stream().filter(event -> ids.contains(event.getId())).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Collection<NotificationEventRecord> getRecentEvents(ByteString companyId, Collection<NotificationDefinition> definitions, boolean dead, long maxAgeSeconds,
        int limit) {
        // Fetches all recent matches without a limit, keeps those whose in-app dead flag equals
        // dead, then limits, so the limit counts only matching events.
        return getRecentEvents(companyId, definitions, maxAgeSeconds, Integer.MAX_VALUE).stream().filter(event -> event.isInAppDead() == dead).limit(limit)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Collection<NotificationEventRecord> getRecentPendingEvents(ByteString companyId, Collection<NotificationDefinition> definitions, boolean pending,
        long maxAgeSecondsSinceEpoch, int limit) {
        // Same pattern as the dead-filtered variant, but filters on the pending flag before the
        // limit.
        return getRecentEvents(companyId, definitions, maxAgeSecondsSinceEpoch, Integer.MAX_VALUE).stream().filter(event -> event.isPending() == pending).limit(limit)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Collection<NotificationEventRecord> getRecentEvents(ByteString companyId, Collection<NotificationDefinition> definitions, long maxAgeSeconds, int limit) {
        // Definitions are compared by index against the integer stored on each event.
        Collection<Integer> definitionIndexes = definitions.stream().map(NotificationDefinition::getIndex)
            .collect(Collectors.toCollection(ArrayList::new));

        final Collection<NotificationEventRecord> result = events.stream().filter(event -> event.getCompanyId().equals(companyId))
            .filter(event -> definitionIndexes.contains(event.getDefinition())).filter(event -> {
                long ageSeconds = event.getTimeStampAsSecondsFromEpoch();
                // The argument works as an epoch-second cutoff, and only events stamped strictly
                // after it pass. Example: with 1000, an event stamped 1000 is dropped and one
                // stamped 1001 is kept.
                return maxAgeSeconds < ageSeconds;
            }).collect(Collectors.toCollection(ArrayList::new));

        // newest first
        List<NotificationEventRecord> sortedResult = new ArrayList<>(result);
        // Sorts descending by timestamp. Collections.sort is stable, so events with equal
        // timestamps keep their insertion order.
        Collections.sort(sortedResult, (a, b) -> Long.compare(b.getTimeStampAsSecondsFromEpoch(), a.getTimeStampAsSecondsFromEpoch()));

        // The limit applies after sorting, so the newest events survive. A limit of 0 gives an
        // empty result, and a negative one makes Stream.limit throw IllegalArgumentException.
        return sortedResult.stream().limit(limit).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Collection<NotificationEventRecord> getEventsWithAttribute(ByteString companyId, Collection<NotificationDefinition> definitions, String attributeKey,
        Collection<String> attributeValues) {
        // Collects one event id per matching attribute, so an event with two matching values
        // appears twice here. getEventsById collapses the duplicate because it filters the stored
        // events.
        Collection<ByteString> selectedAttributes = attributes.stream().filter(attr -> attr.getKey().equals(attributeKey))
            .filter(attr -> attributeValues.contains(attr.getValue())).map(attr -> attr.getEventId()).collect(Collectors.toCollection(ArrayList::new));

        // Definitions are matched by mapping the stored index back through
        // NotificationDefinitions.fromIndex, not by comparing indexes as the recent-event queries
        // do. There is no sort or limit, so results follow insertion order.
        return getEventsById(selectedAttributes).stream().filter(event -> event.getCompanyId().equals(companyId))
            .filter(event -> definitions.contains(NotificationDefinitions.fromIndex(event.getDefinition())))
            .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Collection<NotificationEventRecord> getPendingEventsWithAttribute(ByteString companyId, Collection<NotificationDefinition> definitions, boolean pending,
        String attributeKet, Collection<String> attributeValues) {
        // The pending filter runs after the attribute, company and definition filters, and the
        // result is still unlimited.
        return getEventsWithAttribute(companyId, definitions, attributeKet, attributeValues).stream().filter(event -> event.isPending() == pending)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Collection<NotificationEventRecord> getOlderEvents(ByteString companyId, Collection<NotificationDefinition> definitions, long minAgeSeconds) {
        Collection<Integer> definitionIndexes = definitions.stream().map(NotificationDefinition::getIndex)
            .collect(Collectors.toCollection(ArrayList::new));
        return events.stream().filter(event -> event.getCompanyId().equals(companyId))
            .filter(event -> definitionIndexes.contains(event.getDefinition())).filter(event -> {
                long ageSeconds = event.getTimeStampAsSecondsFromEpoch();
                // Keeps events at or before the cutoff, the exact complement of the strict check
                // in getRecentEvents, so one cutoff splits every matching event between the two.
                // The result is unsorted and unlimited.
                return minAgeSeconds >= ageSeconds;
            }).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public void deleteEvents(Collection<ByteString> eventIds) {
        // Removing through the iterator avoids the ConcurrentModificationException that changing
        // the list inside a for-each loop would raise. Attributes of the deleted events remain
        // until deleteAttributesOfEvents is called.
        Iterator<NotificationEventRecord> it = events.iterator();
        while (it.hasNext()) {
            NotificationEventRecord rec = it.next();
            if (eventIds.contains(rec.getId())) {
                it.remove();
            }
        }
    }

    @Override
    public void deleteAttributesOfEvents(Collection<ByteString> eventIds) {
        // Matches on the attribute's eventId, not on its own id.
        Iterator<NotificationEventAttributeRecord> it = attributes.iterator();
        while (it.hasNext()) {
            NotificationEventAttributeRecord rec = it.next();
            if (eventIds.contains(rec.getEventId())) {
                it.remove();
            }
        }
    }

    @Override
    public NotificationEventRecord get(ByteString id) throws DataStorageException {
        final Collection<NotificationEventRecord> records = events.stream().filter(event -> event.getId().equals(id)).collect(Collectors.toCollection(ArrayList::new));
        // Throws NoSuchElementException when no stored event has the id.
        return records.iterator().next();
    }

    @Override
    public NotificationEventRecord get(ByteString id, boolean includeInvalid) throws DataStorageException {
        return null;
    }

    @Override
    public NotificationEventRecord getCheckExists(ByteString id) throws DataStorageException {
        return null;
    }

    public <F extends Persistable> List<NotificationEventRecord> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        return null;
    }

    @Override
    public NotificationEventRecord create(NotificationEventRecord obj, boolean eraseId) throws DataStorageException {
        return null;
    }

    @Override
    public NotificationEventRecord create(NotificationEventRecord obj) throws DataStorageException {
        return null;
    }

    public List<NotificationEventRecord> batchCreate(List<NotificationEventRecord> objects) throws DataStorageException {
        return null;
    }

    @Override
    public NotificationEventRecord update(NotificationEventRecord obj) throws DataStorageException {
        return null;
    }

    public List<NotificationEventRecord> batchUpdate(List<NotificationEventRecord> objects) throws DataStorageException {
        return null;
    }

    @Override
    public NotificationEventRecord update(NotificationEventRecord dto, boolean versioned) throws DataStorageException {
        return null;
    }

    public List<NotificationEventRecord> batchUpdate(List<NotificationEventRecord> objects, boolean versioned) throws DataStorageException {
        return null;
    }

    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {

    }

    public void delete(ByteString id, long version) throws DataStorageException {

    }

    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {

    }

    @Override
    public void delete(NotificationEventRecord obj) throws DataStorageException {

    }

    public void batchDelete(List<NotificationEventRecord> objects) throws DataStorageException {

    }

    public void delete(ByteString id) throws DataStorageException {

    }

    public void batchDelete(List<NotificationEventRecord> objects, boolean versioned) throws DataStorageException {

    }

    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {

    }

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {

    }

    public Class<NotificationEventRecord> getPersistableClass() {
        return null;
    }
}
