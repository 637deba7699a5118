// Small replacement written for this project: CRUD DAO that keeps its objects in memory.
package com.avast.business.persistence.mybatis.dao.manager.impl;

import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.dao.exception.OptimisticLockException;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * CRUD DAO that keeps copies of the objects in a list. Created objects get a new random id;
 * deleting marks the stored copy invalid. Reads of single objects skip invalid ones unless asked
 * to include them; {@link #data()} streams all stored objects.
 *
 * @param <T> stored type
 */
public abstract class InMemoryAbstractCrudDao<T extends Persistable<ByteString>> implements CrudDao<ByteString, T> {

    private final List<T> data = new ArrayList<>();

    /**
     * A snapshot of all stored objects, the invalid ones included.
     */
    protected Stream<T> data() {
        synchronized (data) {
            return new ArrayList<>(data).stream();
        }
    }

    /**
     * An iterator over the stored objects, the invalid ones included; its remove() drops the
     * object from the store. Callers iterate while no other thread changes the store.
     */
    protected Iterator<T> dataIterator() {
        return data.iterator();
    }

    /**
     * Stores the object as it is, without a copy or a new id.
     */
    public void add(T item) {
        synchronized (data) {
            data.add(item);
        }
    }

    /**
     * Drops the stored object for good ({@link #delete(Persistable)} only marks it invalid).
     */
    public void remove(T item) {
        synchronized (data) {
            data.remove(item);
        }
    }

    /**
     * Number of stored objects, the invalid ones included.
     */
    public int size() {
        synchronized (data) {
            return data.size();
        }
    }

    public int count() {
        return size();
    }

    @Override
    public T get(ByteString id) throws DataStorageException {
        return get(id, false);
    }

    @Override
    public T get(ByteString id, boolean includeInvalid) throws DataStorageException {
        return data()
                .filter(item -> item.getId().equals(id) && (includeInvalid || item.isValid()))
                .findFirst()
                .orElse(null);
    }

    @Override
    public T getCheckExists(ByteString id) throws DataStorageException {
        T result = get(id);
        if (result == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(getClass(), id));
        }
        return result;
    }

    @Override
    public <F extends Persistable> List<T> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    /**
     * Stores a copy with a new id and returns it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T create(T obj) throws DataStorageException {
        T copy = (T) obj.copy();
        copy.setId(UUIDByteStringMapper.uuidToByteString(UUID.randomUUID()));
        add(copy);
        return copy;
    }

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

    @Override
    public T update(T obj) throws DataStorageException {
        return update(obj, false);
    }

    /**
     * Replaces the stored object of the same id by a copy of the given one; with versioned, the
     * versions of both must be equal.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T update(T dto, boolean versioned) throws DataStorageException {
        if (dto.getId() == null) {
            throw new IllegalArgumentException("DTO must be persisted before it can be updated: " + dto);
        }
        synchronized (data) {
            T stored = get(dto.getId(), true);
            if (versioned && (stored == null || stored.getVersion() != dto.getVersion())) {
                throw new OptimisticLockException(new EntityWithIdInfo(dto.getClass(), dto.getId()));
            }
            data.remove(stored);
            T copy = (T) dto.copy();
            data.add(copy);
            return copy;
        }
    }

    @Override
    public List<T> batchUpdate(List<T> objects) throws DataStorageException {
        return batchUpdate(objects, false);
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

    @Override
    public void delete(ByteString id) throws DataStorageException {
        delete(getCheckExists(id));
    }

    @Override
    public void delete(ByteString id, long version) throws DataStorageException {
        T obj = getCheckExists(id);
        if (obj.getVersion() != version) {
            throw new OptimisticLockException(new EntityWithIdInfo(obj.getClass(), id));
        }
        delete(obj);
    }

    /**
     * Marks the stored object invalid.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void delete(T obj) throws DataStorageException {
        T dto = (T) obj.copy();
        dto.setValid(false);
        update(dto);
    }

    @Override
    public void batchDelete(List<T> objects) throws DataStorageException {
        objects.forEach(this::delete);
    }

    @Override
    public void batchDelete(List<T> objects, boolean versioned) throws DataStorageException {
        for (T obj : objects) {
            if (versioned) {
                delete(obj.getId(), obj.getVersion());
            } else {
                delete(obj);
            }
        }
    }

    @Override
    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {
        if (objectIds.size() != objectVersions.size()) {
            throw new IllegalArgumentException("ObjectIds and ObjectVersions lists must have the same size!");
        }
        for (int i = 0; i < objectIds.size(); i++) {
            delete(objectIds.get(i), objectVersions.get(i));
        }
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Class<T> getPersistableClass() {
        throw new UnsupportedOperationException();
    }
}
