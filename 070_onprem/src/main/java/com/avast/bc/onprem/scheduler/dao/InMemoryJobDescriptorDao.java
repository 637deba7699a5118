/*
 * Keeps job descriptor records in a plain list in memory, so records exist only for the life of
 * this object. It supports the calls the local scheduler uses: create assigns an id, update writes
 * back the next run time and getAll lists everything. Delete matches by name. The remaining
 * CrudDao operations throw NotImplementedException.
 */
package com.avast.bc.onprem.scheduler.dao;

import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.common.Persistable;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.UUID;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class InMemoryJobDescriptorDao implements JobDescriptorDao {
  /**
   * Records stay in insertion order, and the list is never copied.
   */
  private final List<JobDescriptorRecord> jobDescriptors;

  public InMemoryJobDescriptorDao() {
    jobDescriptors = Lists.newArrayList();
  }

  @Override
  public List<JobDescriptorRecord> getAll() {
    // Returns the live list itself, so anything the caller changes shows up in later calls.
    return jobDescriptors;
  }

  @Override
  public JobDescriptorRecord update(JobDescriptorRecord jobDescriptorRecord) {
    // Looks for a match by id and copies only nextRun into the stored record. It returns that
    // stored instance, not the argument, so the caller gets the object the list holds.
    for (JobDescriptorRecord job : jobDescriptors) {
      if (job.getId().equals(jobDescriptorRecord.getId())) {
        job.setNextRun(jobDescriptorRecord.getNextRun());
        return job;
      }
    }
    // Any id with no match, including a record never created here, ends in this unchecked
    // exception.
    throw new RuntimeException("Entity not found");
  }

  @Override
  public JobDescriptorRecord create(JobDescriptorRecord obj, boolean updateVersion) throws DataStorageException {
    // The version flag plays no part, because these records carry no version checks.
    return create(obj);
  }

  @Override
  public JobDescriptorRecord create(JobDescriptorRecord obj) throws DataStorageException {
    // Each create assigns a new random UUID as the id, replacing any id already set on the
    // argument, and the argument object itself is stored.
    obj.setId(UUIDByteStringMapper.uuidToByteString(UUID.randomUUID()));
    jobDescriptors.add(obj);
    return obj;
  }

  @Override
  public void delete(JobDescriptorRecord obj) throws DataStorageException {
    JobDescriptorRecord toRemove = null;
    for(JobDescriptorRecord job : jobDescriptors) {
      // Matching is by name alone and ignores company and id. With two records named the same,
      // only the first in list order is removed.
      if (job.getName().equals(obj.getName())) {
        toRemove = job;
        break;
      }
    }

    // A name with no match leaves the list unchanged and throws nothing.
    if (toRemove != null) {
      jobDescriptors.remove(toRemove);
    }
  }

  @Override
  public Class<JobDescriptorRecord> getPersistableClass() {
    return JobDescriptorRecord.class;
  }

  @Override
  public JobDescriptorRecord get(ByteString id) throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public JobDescriptorRecord get(ByteString id, boolean withInvalidated) throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public JobDescriptorRecord getCheckExists(ByteString id) throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public <F extends Persistable> List<JobDescriptorRecord> getByForeignKey(ByteString foreignKey, Class<F> foreignClass)
      throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public List<JobDescriptorRecord> batchCreate(List<JobDescriptorRecord> objectsToBatchCreate)
      throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public List<JobDescriptorRecord> batchUpdate(List<JobDescriptorRecord> objectsToBatchUpdate)
      throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public JobDescriptorRecord update(JobDescriptorRecord objectToUpdate, boolean versioned)
      throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public List<JobDescriptorRecord> batchUpdate(List<JobDescriptorRecord> objectsToBatchUpdate, boolean versioned)
      throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public <F extends Persistable> void updateForeignKey(ByteString fromFId, ByteString toFId, Class<F> fClass)
      throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public void delete(ByteString id, long version) throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public void batchDelete(List<ByteString> objectIdsToBatchDelete, List<Long> objectVersionsToBatchDelete)
      throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public void batchDelete(List<JobDescriptorRecord> objectsToBatchDelete) throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public void delete(ByteString id) throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public void batchDelete(List<JobDescriptorRecord> objectsToBatchDelete, boolean versioned)
      throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public <F extends Persistable> void deleteByForeignKey(ByteString foreignKey, Class<F> foreignClass)
      throws DataStorageException {
    throw new NotImplementedException();
  }

  @Override
  public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
      throws DataStorageException {
    throw new NotImplementedException();
  }
}
