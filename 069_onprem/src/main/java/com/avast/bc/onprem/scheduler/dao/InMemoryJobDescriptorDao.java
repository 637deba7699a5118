/*
 * Keeps job descriptor records in a plain list for the lifetime of the instance, as a
 * JobDescriptorDao that needs no database. create gives each record a fresh random UUID id and
 * appends it. update finds a record by id and copies only its next run time, and delete removes
 * the first record with a matching name. getAll hands out the backing list itself, and the
 * remaining CRUD operations throw UnsupportedOperationException.
 */
package com.avast.bc.onprem.scheduler.dao;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.UUID;

/**
 * DAO keeping job descriptors in memory
 */
public class InMemoryJobDescriptorDao implements JobDescriptorDao {

    /**
     * Records here are the same instances callers passed to create, so later changes made to those
     * objects elsewhere show up here too.
     */
    private final List<JobDescriptorRecord> jobDescriptors = Lists.newArrayList();

    public List<JobDescriptorRecord> getAll() {
        return jobDescriptors;
    }

    /**
     * Looks up by id and changes the stored record in place, copying nextRun only; the name,
     * company and timing of the argument are ignored. Returns the stored instance rather than the
     * argument, and throws RuntimeException when no id matches, for example for a record that
     * never went through create.
     */
    public JobDescriptorRecord update(JobDescriptorRecord job) {
        for (JobDescriptorRecord jobDescriptorRecord : jobDescriptors) {
            if (jobDescriptorRecord.getId().equals(job.getId())) {
                jobDescriptorRecord.setNextRun(job.getNextRun());
                return jobDescriptorRecord;
            }
        }
        throw new RuntimeException("Entity not found");
    }

    /**
     * The eraseId flag has no effect, because an id is generated in every case.
     */
    @Override
    public JobDescriptorRecord create(JobDescriptorRecord obj, boolean eraseId) throws DataStorageException {
        return create(obj);
    }

    public JobDescriptorRecord create(JobDescriptorRecord obj) throws DataStorageException {
        // Any id already on the record is overwritten, so calling create twice with the same
        // object gives it a new id and adds it to the list a second time.
        obj.setId(UUIDByteStringMapper.uuidToByteString(UUID.randomUUID()));
        jobDescriptors.add(obj);
        return obj;
    }
    /**
     * Matching is by name alone, so the id and company of the argument do not matter. When two
     * records share a name, only the first is removed, and an unknown name changes nothing.
     */
    public void delete(JobDescriptorRecord obj) throws DataStorageException {
        JobDescriptorRecord toRemove = null;

        for (JobDescriptorRecord jobDescriptorRecord : jobDescriptors) {
            if (jobDescriptorRecord.getName().equals(obj.getName())) {
                toRemove = jobDescriptorRecord;
                break;
            }
        }

        // Removal happens after the loop, since removing inside a for-each over the list would
        // throw ConcurrentModificationException.
        if (toRemove != null) {
            jobDescriptors.remove(toRemove);
        }
    }

   public JobDescriptorRecord get(ByteString id) throws DataStorageException {
       throw new UnsupportedOperationException();
   }

    public JobDescriptorRecord get(ByteString id, boolean includeInvalid) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public JobDescriptorRecord getCheckExists(ByteString id) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public <F extends Persistable> List<JobDescriptorRecord> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public List<JobDescriptorRecord> batchCreate(List<JobDescriptorRecord> objects) throws DataStorageException {
        throw new UnsupportedOperationException();
    }
    public List<JobDescriptorRecord> batchUpdate(List<JobDescriptorRecord> objects) throws DataStorageException {
        throw new UnsupportedOperationException();
    }
    public JobDescriptorRecord update(JobDescriptorRecord dto, boolean versioned) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public List<JobDescriptorRecord> batchUpdate(List<JobDescriptorRecord> objects, boolean versioned) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public void delete(ByteString id, long version) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public void batchDelete(List<JobDescriptorRecord> objects) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public void delete(ByteString id) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public void batchDelete(List<JobDescriptorRecord> objects, boolean versioned) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {
        throw new UnsupportedOperationException();
    }


    @Override
    public Class<JobDescriptorRecord> getPersistableClass() {
        return JobDescriptorRecord.class;
    }


}
