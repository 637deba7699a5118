/*
 * Keeps entities in a per-instance list and implements CRUD over it, with the isValid flag acting
 * as soft deletion: deletes store an invalid copy instead of removing the entry, and lookups skip
 * invalid entries unless asked not to. Create and update store copies, so later changes to the
 * caller's object do not reach the stored data. Ids come from a counter shared by all instances.
 * Foreign-key operations, several batch deletes and getPersistableClass throw
 * UnsupportedOperationException.
 */
package com.avast.bc.datastorage.dao.common;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.datastorage.OptimisticLockException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Group;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * In memory CRUD DAO implementation
 *
 * @param <T>
 *         DTO type
 */
public abstract class InMemoryAbstractCrudDao<T extends Persistable> implements CrudDao<T> {

    /**
     * Static, so it is shared by every subclass instance and is not reset by reset(); ids keep
     * rising across DAOs and resets.
     */
    private static long idGenerator = 0L;
    private List<T> data = new ArrayList<>();

    /**
     * The id is the decimal text of the counter encoded as UTF-8, so a counter of 7 yields the
     * bytes of "7".
     */
    private ByteString nextId() {
        return ByteString.copyFromUtf8(String.valueOf(idGenerator++));
    }

    /**
     * Clears entries but not the shared id counter.
     */
    public final void reset() {
        data.clear();
    }

    /**
     * size and count include soft-deleted entries; sizeOfValid counts only valid ones.
     */
    public final int size() {
        return data.size();
    }

    public final int sizeOfValid() {
        return (int) data().filter(Persistable::isValid).count();
    }

    protected Stream<T> data() {
        return data.stream();
    }

    public int count() {
        return data.size();
    }

    public void add(T item) {
        data.add(item);
    }

    /**
     * Returns null rather than throwing when no valid entry has this id.
     */
    @Override
    public final T get(ByteString id) throws DataStorageException {
        return data()
                .filter(Persistable::isValid)
                .filter(p -> p.getId().equals(id))
                .findFirst()
                .orElse(null);
    }

    @Override
    public T get(ByteString id, boolean includeInvalid) throws DataStorageException {
        return data()
                .filter(group -> group.getId().equals(id) && (includeInvalid || group.isValid()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Only valid entries count, and EntityNotFoundException is thrown when none matches.
     */
    @Override
    public T getCheckExists(ByteString id) throws DataStorageException {
        T result = data()
                .filter(group -> group.getId().equals(id) && group.isValid())
                .findFirst()
                .orElse(null);
        if (result == null) {
            final EntityWithIdInfo entityWithIdInfo = new EntityWithIdInfo(Group.class, id);
            System.out.println(id.toStringUtf8());
            throw new EntityNotFoundException(entityWithIdInfo);
        }
        return result;
    }

    @Override
    public <F extends Persistable> List<T> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    /**
     * Always assigns a fresh id, replacing any id on obj; the returned object is the stored copy.
     */
    @Override
    public T create(T obj) throws DataStorageException {
        T copy = (T) obj.copy();
        copy.setId(nextId());
        data.add(copy);
        return copy;
    }

    /**
     * eraseId is ignored, so the id is always replaced.
     */
    @Override
    public T create(T obj, boolean eraseId) throws DataStorageException {
        return create(obj);
    }

    @Override
    public List<T> batchCreate(List<T> objects) throws DataStorageException {
        List<T> results = new ArrayList<>();
        objects.forEach(o -> results.add(create(o)));
        return results;
    }

    /**
     * Replaces the valid entry with this id with a copy of obj. When no valid entry matches,
     * nothing is removed and the copy is still added.
     */
    @Override
    public final T update(T obj) throws DataStorageException {
        if (obj.getId() == null) {
            throw new IllegalArgumentException("DTO must be persisted before it can be updated: " + obj);
        }
        T dtoToRemove = get(obj.getId());
        data.remove(dtoToRemove);
        T dtoToAdd = (T) obj.copy();
        data.add(dtoToAdd);
        return dtoToAdd;
    }

    @Override
    public List<T> batchUpdate(List<T> objects) throws DataStorageException {
        List<T> results = new ArrayList<>();
        objects.forEach(o -> results.add(update(o)));
        return results;
    }

    /**
     * With versioned set, a missing valid entry raises EntityNotFoundException and a stored
     * version different from dto's raises OptimisticLockException. The stored copy keeps dto's
     * version unchanged. Without versioned, this behaves like update(obj).
     */
    @Override
    public T update(T dto, boolean versioned) throws DataStorageException {
        if (dto.getId() == null) {
            throw new IllegalArgumentException("DTO must be persisted before it can be updated: " + dto);
        }
        T dtoToRemove = get(dto.getId());
        if (versioned && dtoToRemove == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(dto));
        }
        if (versioned && dtoToRemove.getVersion() != dto.getVersion()) {
            throw new OptimisticLockException(new EntityWithIdInfo(dto));
        }
        data.remove(dtoToRemove);
        T dtoToAdd = (T) dto.copy();
        data.add(dtoToAdd);
        return dtoToAdd;
    }

    @Override
    public List<T> batchUpdate(List<T> objects, boolean versioned) throws DataStorageException {
        List<T> results = new ArrayList<>();
        objects.forEach(o -> results.add(update(o, versioned)));
        return results;
    }

    @Override
    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass)
            throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    /**
     * The given version must equal the stored one exactly, and the entry must exist and be valid.
     */
    @Override
    public void delete(ByteString id, long version) throws DataStorageException {
        T obj = getCheckExists(id);
        if (obj.getVersion() != version) {
            throw new OptimisticLockException(new EntityWithIdInfo(obj));
        }
        // mark as deleted
        delete(obj);
    }

    @Override
    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    /**
     * Marks a copy invalid and stores it through update, which removes the valid entry. The
     * invalid copy stays in the list, so get skips it while get(id, true) still returns it.
     */
    @Override
    public void delete(T obj) throws DataStorageException {
        // mark as deleted
        T dto = (T) obj.copy();
        dto.setValid(false);
        update(dto);
    }

    @Override
    public void batchDelete(List<T> objects) throws DataStorageException {
        objects.forEach(this::delete);
    }

    /**
     * getCheckExists throws if there is no valid entry with this id.
     */
    @Override
    public void delete(ByteString id) throws DataStorageException {
        T obj = (T) getCheckExists(id).copy();
        delete(obj);
    }

    @Override
    public void batchDelete(List<T> objects, boolean versioned) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Class<T> getPersistableClass() {
        throw new UnsupportedOperationException();
    }
}
