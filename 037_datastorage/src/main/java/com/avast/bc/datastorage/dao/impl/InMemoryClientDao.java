/*
 * An in-memory ClientDao built on InMemoryAbstractCrudDao; its lookups filter the inherited data()
 * stream of stored clients. Id lookups return the first match, or null instead of throwing, and
 * batch creation runs the inherited create once per client.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.datastorage.dao.common.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryClientDao extends InMemoryAbstractCrudDao<BcClient> implements ClientDao {
    /**
     * Returns null both for an unknown id and for a client that exists but is not valid.
     */
    @Override
    public ByteString getDeviceIdByClientId(ByteString clientId) {
        return data()
            .filter(client -> client.getId().equals(clientId) && client.isValid())
            .map(BcClient::getDeviceId)
            .findFirst()
            .orElse(null);
    }

    /**
     * With includeInvalid false, only a valid client is returned. With true, the first client with
     * that id is returned whatever its validity, or null if none exists.
     */
    @Override
    public BcClient get(ByteString id, boolean includeInvalid) throws DataStorageException {
        return data()
            .filter(client -> client.getId().equals(id))
            .filter(client -> includeInvalid || client.isValid())
            .findFirst()
            .orElse(null);
    }

    @Override
    public <F extends Persistable> List<BcClient> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        return null;
    }

    /**
     * Calls create for each client in input order and returns the created clients in the same
     * order; an empty input gives an empty list.
     */
    @Override
    public List<BcClient> batchCreate(List<BcClient> objects) throws DataStorageException {
        return objects.stream()
            .map(this::create)
            .collect(Collectors.toList());
    }

    @Override
    public List<BcClient> batchUpdate(List<BcClient> objects) throws DataStorageException {
        return null;
    }

    @Override
    public BcClient update(BcClient dto, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public List<BcClient> batchUpdate(List<BcClient> objects, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {
    }

    @Override
    public void delete(ByteString id, long version) throws DataStorageException {
    }

    @Override
    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {
    }

    @Override
    public void delete(BcClient obj) throws DataStorageException {
    }

    @Override
    public void batchDelete(List<BcClient> objects) throws DataStorageException {
    }

    @Override
    public void delete(ByteString id) throws DataStorageException {
    }

    @Override
    public void batchDelete(List<BcClient> objects, boolean versioned) throws DataStorageException {
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {
    }

    @Override
    public Class<BcClient> getPersistableClass() {
        return null;
    }
}
