/*
 * Keeps BcClient records in the in-memory base storage and answers ClientDao calls from its data()
 * stream. Lookups by id honour validity. The station id for a client is that client's device id,
 * which is the link StationServiceImpl.getByClientId follows to reach a station. batchCreate
 * stores each client through create. The other overrides return null or do nothing without reading
 * storage.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.BcClient;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryClientDao extends InMemoryAbstractCrudDao<BcClient> implements ClientDao {

    @Override
    public ByteString getStationIdByClientId(ByteString clientId) {
        // Invalid clients are skipped, so an invalidated client yields null, and
        // StationServiceImpl.getByClientId then returns null too. Example: a valid client with id
        // A and device id D gives D; no match gives null.
        return data().filter(client -> client.getId().equals(clientId) && client.isValid()).map(BcClient::getDeviceId).findFirst()
                .orElse(null);
    }

    @Override
    public ByteString getClientIdByStationId(ByteString stationId) {
        return null;
    }

    @Override
    public BcClient get(ByteString id, boolean includeInvalid) throws DataStorageException {
        // With includeInvalid true any client with the id matches; with false only valid ones do.
        // The first match in storage order wins, and no match gives null.
        return data().filter(client -> client.getId().equals(id) && (includeInvalid || client.isValid())).findFirst()
                .orElse(null);
    }

    @Override
    public <F extends Persistable> List<BcClient> getByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {
        return null;
    }

    @Override
    public List<BcClient> batchCreate(List<BcClient> objects) throws DataStorageException {
        // Creates clients one by one in list order, so the result lines up with the input; an
        // empty list gives an empty list.
        return objects.stream().map(this::create).collect(Collectors.toList());
    }

    public List<BcClient> batchUpdate(List<BcClient> objects) throws DataStorageException {
        return null;
    }

    @Override
    public BcClient update(BcClient dto, boolean versioned) throws DataStorageException {
        return null;
    }

    public List<BcClient> batchUpdate(List<BcClient> objects, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass)
            throws DataStorageException {

    }

    @Override
    public void delete(ByteString id, long version) throws DataStorageException {

    }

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

    public void batchDelete(List<BcClient> objects, boolean versioned) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {

    }

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {

    }

    public Class<BcClient> getPersistableClass() {
        return null;
    }

}
