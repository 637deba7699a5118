// Small replacement written for this project: create, read, update and (soft) delete of stored objects.
package com.avast.business.persistence.mybatis.dao;

import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Storage of one type of {@link Persistable}. Deleting marks the object invalid; reads without
 * {@code includeInvalid} see valid objects only. Updates with {@code versioned} fail with an
 * optimistic lock error when the stored version differs from the object's.
 *
 * @param <ID> type of the ids
 * @param <T>  stored type
 */
public interface CrudDao<ID, T extends Persistable<ID>> {

    T get(ID id) throws DataStorageException;

    T get(ID id, boolean includeInvalid) throws DataStorageException;

    T getCheckExists(ID id) throws DataStorageException;

    <F extends Persistable> List<T> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException;

    T create(T obj) throws DataStorageException;

    T create(T obj, boolean eraseId) throws DataStorageException;

    List<T> batchCreate(List<T> objects) throws DataStorageException;

    T update(T obj) throws DataStorageException;

    T update(T obj, boolean versioned) throws DataStorageException;

    List<T> batchUpdate(List<T> objects) throws DataStorageException;

    List<T> batchUpdate(List<T> objects, boolean versioned) throws DataStorageException;

    <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass)
            throws DataStorageException;

    void delete(ID id) throws DataStorageException;

    void delete(ID id, long version) throws DataStorageException;

    void delete(T obj) throws DataStorageException;

    void batchDelete(List<T> objects) throws DataStorageException;

    void batchDelete(List<T> objects, boolean versioned) throws DataStorageException;

    void batchDelete(List<ID> objectIds, List<Long> objectVersions) throws DataStorageException;

    <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException;

    <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException;

    Class<T> getPersistableClass();
}
