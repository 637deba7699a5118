/*
 * Keeps company events in a process-local list for use without a database. create assigns a random
 * UUID id and a millisecond-clock version before storing the record. The time-frame get scans that
 * list with the same arguments as the MyBatis implementation. Calls by id, update and foreign-key
 * operations are declared here but do not read or change the list.
 */
package com.avast.bc.eventstore.dao;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class InMemoryCompanyEventDao implements CompanyEventDao {
    /**
     * Holds the records in insertion order; records are stored by reference, so later changes to a
     * passed-in record show up in query results.
     */
    private final List<CompanyEventRecord> companyEventRecords = Lists.newArrayList();

    @Override
    public CompanyEventRecord create(final CompanyEventRecord obj, final boolean eraseId) throws DataStorageException {
        // The eraseId flag is not consulted; a new id is always assigned.
        return create(obj);
    }

    @Override
    public CompanyEventRecord create(final CompanyEventRecord companyEventRecord) {
        // The caller's id is always overwritten with a fresh random UUID, encoded as a ByteString.
        companyEventRecord.setId(UUIDByteStringMapper.uuidToByteString(UUID.randomUUID()));
        // Uses the wall clock as the version, so two creates within the same millisecond get equal
        // versions.
        companyEventRecord.setVersion(System.currentTimeMillis());
        companyEventRecords.add(companyEventRecord);
        return companyEventRecord;
    }

    @Override
    public List<CompanyEventRecord> get(final ByteString companyId, final long fromUtc, final long toUtc, final Set<String> eventIds) {
        // The event id must be in eventIds, the company must match, and fromUtc <= timestamp <
        // toUtc. For example, with fromUtc 1000 and toUtc 2000, a record stamped 1000 is returned
        // and one stamped 2000 is not. A null eventIds set or a stored record with a null
        // companyId raises a NullPointerException.
        return companyEventRecords.stream()
                .filter(companyEventRecord -> eventIds.contains(companyEventRecord.getEventId()))
                .filter(companyEventRecord -> companyEventRecord.getCompanyId().equals(companyId))
                .filter(companyEventRecord -> companyEventRecord.getTimestamp() >= fromUtc)
                .filter(companyEventRecord -> companyEventRecord.getTimestamp() < toUtc)
                .collect(Collectors.toList());
    }

    @Override
    public void deleteByCompany(final ByteString companyId) {
        // Closing a company while this DAO is wired in makes the event-bus handler in
        // EventStoreImpl throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public CompanyEventRecord get(final ByteString id) throws DataStorageException {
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
    public <F extends Persistable> List<CompanyEventRecord> getByForeignKey(final ByteString foreignId, final Class<F> foreignClass)
            throws DataStorageException {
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

    public List<CompanyEventRecord> batchUpdate(final List<CompanyEventRecord> objects) throws DataStorageException {
        return null;
    }

    @Override
    public CompanyEventRecord update(final CompanyEventRecord dto, final boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public List<CompanyEventRecord> batchUpdate(final List<CompanyEventRecord> objects, final boolean versioned) throws DataStorageException {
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
    public void delete(final ByteString id) throws DataStorageException {
    }

    @Override
    public void delete(final CompanyEventRecord obj) throws DataStorageException {
    }

    public void batchDelete(final List<CompanyEventRecord> objects) throws DataStorageException {
    }

    @Override
    public void batchDelete(final List<CompanyEventRecord> objects, final boolean versioned) throws DataStorageException {
    }

    public void batchDelete(final List<ByteString> objectIds, final List<Long> objectVersions) throws DataStorageException {
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(final ByteString foreignId, final Class<F> foreignClass)
            throws DataStorageException {
    }

    public <F extends Persistable> void batchDeleteByForeignKey(final List<ByteString> foreignIds, final Class<F> foreignClass)
            throws DataStorageException {
    }

    public Class<CompanyEventRecord> getPersistableClass() {
        return CompanyEventRecord.class;
    }

}
