/*
 * Stores remote-deployment agents in the in-memory store inherited from InMemoryAbstractCrudDao.
 * Lookups filter the stream from data() down to valid agents that match an id, a config id, a
 * master agent id or a station id. Single lookups return the first match in data() order or null,
 * and list lookups return every match. There are two removal paths: removeAgentsForRdConfigId
 * deletes only the valid agents of a config, while deleteByForeignKey deletes every agent of a
 * config whether valid or not.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.business.persistence.mybatis.dao.AbstractPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryRemoteDeploymentAgentDao
    extends InMemoryAbstractCrudDao<RemoteDeploymentAgent>
    implements RemoteDeploymentAgentDao {

    @Override
    public RemoteDeploymentAgent getById(ByteString id) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getId().equals(id))
            .findFirst()
            .orElse(null);
    }

    /**
     * Both the config id and the master agent id must match. Returns the first valid agent found,
     * or null if none does.
     */
    @Override
    public RemoteDeploymentAgent getByRdConfigIdAndMasterAgentId(ByteString rdConfigId, ByteString masterAgentId) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
            .filter(x -> x.getMasterAgentId().equals(masterAgentId))
            .findFirst()
            .orElse(null);
    }

    @Override
    public List<RemoteDeploymentAgent> getByRdConfigId(ByteString remoteDeploymentConfig) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getDeploymentConfigId().equals(remoteDeploymentConfig))
            .collect(Collectors.toList());
    }

    @Override
    public List<RemoteDeploymentAgent> getByStationId(ByteString stationId) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getStationId().equals(stationId))
            .collect(Collectors.toList());
    }


    /**
     * Goes through getByRdConfigId, so invalid agents of the config stay in place.
     */
    @Override
    public void removeAgentsForRdConfigId(ByteString rdConfigId) {
        getByRdConfigId(rdConfigId).forEach(this::delete);
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        // Only a RemoteDeploymentConfig key is accepted; any other class raises
        // UnsupportedOperationException.
        if (foreignClass != RemoteDeploymentConfig.class) {
            throw new UnsupportedOperationException();
        }
        // Matches are collected into a list before deleting, so delete runs only after the stream
        // over data() has finished. No validity filter is applied here.
        List<RemoteDeploymentAgent> toDelete = data()
            .filter(x -> x.getDeploymentConfigId().equals(foreignId))
            .collect(Collectors.toList());

        toDelete.forEach(this::delete);
    }
}
