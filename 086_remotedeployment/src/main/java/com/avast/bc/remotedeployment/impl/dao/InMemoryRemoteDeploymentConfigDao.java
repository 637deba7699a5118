/*
 * Serves remote-deployment configs from the in-memory store of InMemoryAbstractCrudDao, answering
 * each lookup by filtering data() down to valid entries that match an id or a company id.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.business.persistence.mybatis.dao.AbstractPersistable;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryRemoteDeploymentConfigDao
    extends InMemoryAbstractCrudDao<RemoteDeploymentConfig>
    implements RemoteDeploymentConfigDao {

    @Override
    public RemoteDeploymentConfig getById(ByteString remoteDeploymentId) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getId().equals(remoteDeploymentId))
            .findFirst()
            .orElse(null);
    }

    /**
     * Delegates to getById and takes no lock in this in-memory version, so it returns the same
     * valid config or null.
     */
    @Override
    public RemoteDeploymentConfig getByIdLocked(ByteString id) {
        return getById(id);
    }

    /**
     * Returns the first valid config of the company in data() order, or null; getListByCompanyId
     * returns all of them.
     */
    @Override
    public RemoteDeploymentConfig getByCompanyId(ByteString companyId) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getCompanyId().equals(companyId))
            .findFirst()
            .orElse(null);
    }

    @Override
    public List<RemoteDeploymentConfig> getListByCompanyId(ByteString companyId) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getCompanyId().equals(companyId))
            .collect(Collectors.toList());
    }
}
