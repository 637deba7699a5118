/*
 * Keeps company event records in a plain list in memory, with no database behind it. Only create
 * and the company/time-frame query act on that list: create stamps an id and version on the given
 * record and appends it, and the query filters the list. Every other CRUD operation returns null
 * or does nothing, and getPersistableClass reports CompanyEventRecord.
 */
package com.avast.bc.eventstore.dao;

import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.common.Persistable;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Inmemory implementation of CompanyEventDao.
 */
public class InMemoryCompanyEventDao implements CompanyEventDao {

    /**
     * Holds the very objects passed to create, not copies, so changes the caller makes afterwards
     * show up in later query results.
     */
    private final List<CompanyEventRecord> companyEventRecords = Lists.newArrayList();

    /**
     * The eraseId flag is ignored: the record always gets a fresh id, as in the one-argument
     * create.
     */
    @Override
    public CompanyEventRecord create(final CompanyEventRecord obj, final boolean eraseId) throws DataStorageException {
        return create(obj);
    }

    @Override
    public CompanyEventRecord create(final CompanyEventRecord companyEventRecord) {
        // Overwrites any id and version the record already has. The version is the current
        // wall-clock time in milliseconds, and the same instance is both stored and returned.
        companyEventRecord.setId(UUIDByteStringMapper.uuidToByteString(UUID.randomUUID()));
        companyEventRecord.setVersion(System.currentTimeMillis());
        companyEventRecords.add(companyEventRecord);
        return companyEventRecord;
    }

    @Override
    public List<CompanyEventRecord> get(final ByteString companyId, final long fromUtc, final long toUtc,
            final Set<String> eventIds) {
        // Keeps records whose event id is in eventIds, whose company matches, and whose timestamp
        // lies from fromUtc inclusive to toUtc exclusive. For example, with fromUtc 1000 and toUtc
        // 2000, timestamps 1000 and 1999 match but 2000 does not. An empty eventIds set matches
        // nothing, and results keep insertion order.
        return companyEventRecords.stream()
                .filter(companyEventRecord -> eventIds.contains(companyEventRecord.getEventId()) && companyEventRecord
                        .getCompanyId().equals(companyId) && companyEventRecord.getTimestamp() >= fromUtc
                        && companyEventRecord.getTimestamp() < toUtc).collect(Collectors.toList());
    }

    /*---------------------------
     * No-op operations
     * -------------------------
     */

    @Override
    public CompanyEventRecord get(final ByteString id) throws DataStorageException {
        // Lookups by id do not search the list, so a record just created cannot be fetched this
        // way; only the time-frame query finds it.
        return null;
    }

    @Override
    public CompanyEventRecord get(final ByteString id, final boolean includeInvalid) throws DataStorageException {
        return null;
    }

    @Override
    public CompanyEventRecord getCheckExists(final ByteString id) throws DataStorageException {
        return null;
    }

    @Override
    public <F extends Persistable> List<CompanyEventRecord> getByForeignKey(final ByteString foreignId,
            final Class<F> foreignClass) throws DataStorageException {
        return null;
    }

    @Override
    public List<CompanyEventRecord> batchCreate(final List<CompanyEventRecord> objects) throws DataStorageException {
        return null;
    }

    @Override
    public CompanyEventRecord update(final CompanyEventRecord obj) throws DataStorageException {
        return null;
    }

    @Override
    public List<CompanyEventRecord> batchUpdate(final List<CompanyEventRecord> objects) throws DataStorageException {
        return null;
    }

    @Override
    public CompanyEventRecord update(final CompanyEventRecord dto, final boolean versioned)
            throws DataStorageException {
        return null;
    }

    @Override
    public List<CompanyEventRecord> batchUpdate(final List<CompanyEventRecord> objects, final boolean versioned)
            throws DataStorageException {
        return null;
    }

    @Override
    public <F extends Persistable> void updateForeignKey(final ByteString foreignId, final ByteString newForeignId,
            final Class<F> foreignClass) throws DataStorageException {

    }

    @Override
    public void delete(final ByteString id, final long version) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {

    }

    @Override
    public void delete(final CompanyEventRecord obj) throws DataStorageException {

    }

    @Override
    public void batchDelete(final List<CompanyEventRecord> objects) throws DataStorageException {

    }

    @Override
    public void delete(final ByteString id) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<CompanyEventRecord> objects, boolean versioned) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(final ByteString foreignId, final Class<F> foreignClass)
            throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {

    }

    @Override
    public Class<CompanyEventRecord> getPersistableClass() {
        return CompanyEventRecord.class;
    }

}
