/*
 * Holds remote-deployment groups in the in-memory store of InMemoryAbstractCrudDao and answers
 * group queries for one deployment config by filtering data(). getViewListByConfigId reuses
 * getListByConfigId and turns each valid group into a view. deleteByForeignKey removes the groups
 * of a config regardless of validity.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentGroup;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupView;
import com.avast.business.persistence.mybatis.dao.AbstractPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryRemoteDeploymentGroupDao
    extends InMemoryAbstractCrudDao<RemoteDeploymentGroup>
    implements RemoteDeploymentGroupDao {

    /**
     * Returns the valid groups of the config in data() order, or an empty list when none match.
     */
    @Override
    public List<RemoteDeploymentGroup> getListByConfigId(ByteString rdConfigId) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
            .collect(Collectors.toList());
    }

    /**
     * Maps each group to a view with its parent id, name and config id; the station count is set
     * to 0 for every view.
     */
    @Override
    public List<RemoteDeploymentGroupView> getViewListByConfigId(ByteString rdConfigId, boolean markedDevicesOnly) {
        List<RemoteDeploymentGroup> groups = getListByConfigId(rdConfigId);
        return groups.stream()
            .map(g -> RemoteDeploymentGroupView
                    .newBuilder()
                    .withId(g.getId())
                    .withVersion(g.getVersion())
                    .withValid(g.isValid())
                    .withCompanyId(g.getCompanyId())
                    .withParentGroupId(g.getParentId())
                    .withDeploymentId(g.getDeploymentConfigId())
                    .withStationCount(0)
                    .withName(g.getGroupName())
                    .build()
            ).collect(Collectors.toList());
    }

    /**
     * Counts the same groups that getListByConfigId returns, cast to int.
     */
    @Override
    public int getCountByConfigId(ByteString rdConfigId) {
        return (int) data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
            .count();
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        // Only a RemoteDeploymentConfig key is accepted; any other class raises
        // UnsupportedOperationException.
        if (foreignClass != RemoteDeploymentConfig.class) {
            throw new UnsupportedOperationException();
        }
        // Matching groups, invalid ones included, are collected before deleting, so delete runs
        // after the stream over data() completes.
        List<RemoteDeploymentGroup> r = data().filter(x -> x.getDeploymentConfigId().equals(foreignId)).collect(Collectors.toList());
        r.forEach(this::delete);
    }
}
