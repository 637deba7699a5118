/*
 * Map-based AsyncEventDao holding records in a concurrent active map and a separate trash map,
 * supporting only create, lookup by id, update and delete. This is how
 * AsyncEventRepository.moveToTrash takes effect here, and once trashed, records are invisible to
 * lookups. Stale period and limit are ignored, and the remaining CrudDao operations throw
 * NotImplementedException.
 */
package com.avast.bc.eventbus.async.impl.repository;

import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.common.Persistable;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.NotImplementedException;

public class InMemoryAsyncEventDao implements AsyncEventDao {

    /**
     * Active records keyed by id. Records are stored by reference, so changes made to a returned
     * object change the stored state directly.
     */
    private final Map<ByteString, AsyncEventRecord> repo = Maps.newConcurrentMap();
    /**
     * Holds records moved out by an update with failed set; after that, only trashSize and clear
     * read or change them.
     */
    private final Map<ByteString, AsyncEventRecord> trashRepo = Maps.newConcurrentMap();

    @Override
    public AsyncEventRecord create(AsyncEventRecord obj, boolean eraseId) throws DataStorageException {
        return create(obj);
    }

    @Override
    public AsyncEventRecord create(AsyncEventRecord asyncEventRecord) {
        // A fresh random UUID replaces any id already on the record, so creating the same object
        // twice stores it under two ids.
        final ByteString id = UUIDByteStringMapper.uuidToByteString(UUID.randomUUID());
        asyncEventRecord.setId(id);
        repo.put(id, asyncEventRecord);
        return asyncEventRecord;
    }

    @Override
    public List<AsyncEventRecord> getByIdAndStale(ByteString eventId, long stalePeriodMillis, int maxRecords) {
        // Stale period and limit are ignored: the result is the one active record with that id, or
        // an empty list.
        AsyncEventRecord asyncEventRecord = repo.get(eventId);

        if (asyncEventRecord != null) {
            return Collections.singletonList(asyncEventRecord);
        }

        return Collections.emptyList();
    }

    @Override
    public void delete(ByteString id) {
        repo.remove(id);
    }

    @Override
    public AsyncEventRecord get(ByteString eventId) {
        // The -1 arguments have no effect because the lookup ignores them; trashed records are not
        // found.
        final List<AsyncEventRecord> asyncEventRecords = getByIdAndStale(eventId, -1, -1);
        if (!asyncEventRecords.isEmpty()) {
            return asyncEventRecords.get(0);
        }
        return null;
    }

    @Override
    public AsyncEventRecord getCheckExists(ByteString id) throws DataStorageException {
        // Unsupported here, like the other operations that throw NotImplementedException.
        throw new NotImplementedException();
    }

    @Override
    public AsyncEventRecord get(ByteString id, boolean includeInvalid) throws DataStorageException {
        throw new NotImplementedException();
    }

    public List<AsyncEventRecord> batchCreate(List<AsyncEventRecord> objects) throws DataStorageException {
        throw new NotImplementedException();
    }

    public List<AsyncEventRecord> batchUpdate(List<AsyncEventRecord> objects) throws DataStorageException {
        throw new NotImplementedException();
    }

    @Override
    public AsyncEventRecord update(AsyncEventRecord asyncEventRecord) throws DataStorageException {
        // Only active records can be updated; a trashed or never-created id throws
        // EntityNotFoundException.
        AsyncEventRecord existingRecord = repo.get(asyncEventRecord.getId());
        if (existingRecord == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(asyncEventRecord));
        }

        // failed records are moved from the active repository into the trash
        if (asyncEventRecord.isFailed()) {
            repo.remove(asyncEventRecord.getId());
            trashRepo.put(asyncEventRecord.getId(), asyncEventRecord);
        } else {
            repo.put(asyncEventRecord.getId(), asyncEventRecord);
        }

        return asyncEventRecord;
    }

    @Override
    public AsyncEventRecord update(AsyncEventRecord dto, boolean versioned) throws DataStorageException {
        throw new NotImplementedException();
    }

    public List<AsyncEventRecord> batchUpdate(List<AsyncEventRecord> objects, boolean versioned) throws DataStorageException {
        throw new NotImplementedException();
    }

    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {
        throw new NotImplementedException();
    }

    @Override
    public void delete(AsyncEventRecord asyncEventRecord) throws DataStorageException {
        // Removes from the active map only; a trashed record with the same id stays in the trash.
        repo.remove(asyncEventRecord.getId());
    }

    public void delete(ByteString id, long version) throws DataStorageException {
        throw new NotImplementedException();
    }

    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {
        throw new NotImplementedException();
    }

    public void batchDelete(List<AsyncEventRecord> objects) throws DataStorageException {
        throw new NotImplementedException();
    }

    public <F extends Persistable> List<AsyncEventRecord> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        throw new NotImplementedException();
    }

    public void batchDelete(List<AsyncEventRecord> objects, boolean versioned) throws DataStorageException {
        throw new NotImplementedException();
    }

    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        throw new NotImplementedException();
    }

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {
        throw new NotImplementedException();
    }

    public Class<AsyncEventRecord> getPersistableClass() {
        throw new NotImplementedException();
    }

    /**
     * Counts active records only; trashSize counts the trash separately.
     */
    public int size() {
        return repo.size();
    }

    public int trashSize() {
        return trashRepo.size();
    }

    /**
     * Empties both maps, so a shared instance can be reset between uses.
     */
    public void clear() {
        repo.clear();
        trashRepo.clear();
    }
}
