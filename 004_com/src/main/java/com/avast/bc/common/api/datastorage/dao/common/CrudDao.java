package com.avast.bc.common.api.datastorage.dao.common;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Data access object interface that provides basic CRUD operations supported over column families.
 * Along with normal CRUD operations, other method providing extended operations along with
 * soft delete operations through {@link Persistable} tombstone property are defined.
 */
@Intercept
public interface CrudDao<T extends Persistable> {

    /**
     * Gets a persisted entity with the given id that is not deleted (Persistable.deleted is false)
     */
    T get(ByteString id) throws DataStorageException;

    /**
     * Gets a persisted entity with the given id, which may be deleted or not deleted (Persistable.deleted indicates it)
     */
    T get(ByteString id, boolean includeDeleted) throws DataStorageException;

    /**
     * Retrieves entity by ID, which must exist
     * 
     * @param id entity ID to check
     * @return Entity instance
     * @throws DataStorageException whenever ID does not exist
     */
    T getCheckExists(ByteString id) throws DataStorageException;

    /**
     * Gets a list of persisted entities that have forign key of the type given in the argument
     */
    <F extends Persistable> List<T> getByForeignKey(ByteString id, Class<F> clazz) throws DataStorageException;

    /**
     * Creates a persisted entity with a given id or generates new one in case id is null
     */
    T create(T o) throws DataStorageException;

    /**
     * Creates a persisted entity with the given id or generates new one in case id is null
     */
    T create(T o, boolean eraseId) throws DataStorageException;

    /**
     * Creates a list of persisted entities with given ids or generates new ones in case id is null
     */
    List<T> batchCreate(List<T> objs) throws DataStorageException;

    /**
     * Updates persisted entity with the given id
     */
    T update(T o) throws DataStorageException;

    /**
     * Updates persisted entities with given ids
     */
    List<T> batchUpdate(List<T> objs) throws DataStorageException;

    /**
     * Updates persisted entity with the given id
     */
    T update(T o, boolean versioned) throws DataStorageException;

    /**
     * Updates a persisted entities with the given ids
     */
    List<T> batchUpdate(List<T> objs, boolean versioned) throws DataStorageException;

    /**
     * Updates foreign column of the persisted entity
     */
    <F extends Persistable> void updateForeignKey(ByteString oldForeignKey, ByteString newForeignKey,
            Class<F> clazz) throws DataStorageException;

    /**
     * Deletes a persisted entity with the given id
     */
    void delete(ByteString id, long version) throws DataStorageException;

    /**
     * Deletes persisted entities with given ids
     */
    void batchDelete(List<ByteString> ids, List<Long> versions) throws DataStorageException;

    /**
     * Deletes a persisted entity
     */
    void delete(T o) throws DataStorageException;

    /**
     * Deletes persisted entities
     */
    void batchDelete(List<T> objs) throws DataStorageException;

    /**
     * Sets persisted entity to deleted state (Persistable.deleted = true)
     */
    void delete(ByteString id) throws DataStorageException;

    /**
     * Set all list of persisted entity to deleted state (Persistable.deleted = true)
     */
    void batchDelete(List<T> objs, boolean versioned) throws DataStorageException;

    /**
     * Deletes persited entity based on provided id and the field (based on provided class)
     */
    <F extends Persistable> void deleteByForeignKey(ByteString oldForeignKey, Class<F> clazz)
            throws DataStorageException;

    /**
     * Deletes persited entities based on provided id and the field (based on provided class)
     */
    <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> oldForeignKeys, Class<F> clazz)
            throws DataStorageException;

    /**
     * Gets persisted entity class.
     *
     * @return Class instance of target entity
     */
    Class<T> getPersistableClass();

}
