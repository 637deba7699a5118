/*
 * Implements the group DAO by running three named statements from the group mapper, each with a
 * parameter map keyed by rdConfigId. The view query adds the markedDevicesOnly flag, while the
 * other two use only the config id. The MyBatis configuration, DAO manager and transaction client
 * arrive through the injected constructor and are passed on to the shared base class.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentGroup;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupView;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RemoteDeploymentGroupDaoImpl extends RemoteDeploymentDaoBase<RemoteDeploymentGroup> implements RemoteDeploymentGroupDao {
    /**
     * Statement ids looked up in the mapper namespace returned by fetchNamespace.
     */
    private static final String SQL_QUERY_SELECT_LIST_BY_RD_CONFIG_ID = "selectListByRdConfigId";
    private static final String SQL_QUERY_SELECT_VIEW_LIST_BY_RD_CONFIG_ID = "selectViewListByRdConfigId";
    private static final String SQL_QUERY_SELECT_COUNT_BY_RD_CONFIG_ID = "selectCountByRdConfigId";

    /**
     * These keys must match the parameter names the group mapper statements use.
     */
    private static final String SQL_PARAM_RD_CONFIG_ID = "rdConfigId";

    private static final String SQL_PARAM_MARKED_DEVICES_ONLY = "markedDevicesOnly";

    /**
     * This constructor supplies only the entity type; the dependencies come through the injected
     * constructor.
     */
    public RemoteDeploymentGroupDaoImpl() {
        super(RemoteDeploymentGroup.class);
    }

    @Inject
    public RemoteDeploymentGroupDaoImpl(
            MyBatisConfiguration myBatisConfiguration,
            DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(RemoteDeploymentGroup.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Group mapper namespace; all three statement constants must exist in it.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.RemoteDeploymentGroupMapper";
    }

    @Override
    public List<RemoteDeploymentGroup> getListByConfigId(ByteString rdConfigId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_RD_CONFIG_ID, rdConfigId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_LIST_BY_RD_CONFIG_ID, parameters);
    }

    @Override
    public List<RemoteDeploymentGroupView> getViewListByConfigId(ByteString rdConfigId, boolean markedDevicesOnly) {
        // The config id and the flag go into one map, so the view statement can read each by name.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_RD_CONFIG_ID, rdConfigId, SQL_PARAM_MARKED_DEVICES_ONLY, markedDevicesOnly);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_LIST_BY_RD_CONFIG_ID, parameters);
    }

    @Override
    public int getCountByConfigId(ByteString rdConfigId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_RD_CONFIG_ID, rdConfigId);
        // The count is whatever the mapper statement returns for the config id, and no filtering
        // happens in Java.
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_RD_CONFIG_ID, parameters);
    }
}
