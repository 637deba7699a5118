/*
 * Implements PolicyRevisionDao on the shared MyBatis CRUD base class. Each custom method packs its
 * single argument into a named-parameter map and runs a mapped statement found under the namespace
 * from fetchNamespace. The constants pair statement ids and parameter names that must match the
 * ids and parameter names in that mapper.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.policy.settings.core.model.db.PolicyRevision;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyRevisionDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, PolicyRevision> implements PolicyRevisionDao {

    /**
     * Statement ids resolved within fetchNamespace; renaming one without the mapper breaks the
     * call at runtime.
     */
    private static final String SQL_QUERY_SELECT_BY_STATION_ID = "selectByStationId";
    private static final String SQL_QUERY_DELETE_BY_STATION_ID = "deleteByStationId";
    private static final String SQL_QUERY_DELETE_BY_COMPANY_ID = "deleteByCompanyId";

    /**
     * Map keys the mapped SQL refers to by name.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_COMPANY_ID = "companyId";

    @Inject
    public PolicyRevisionDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(PolicyRevision.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * The base class combines this namespace with statement ids to locate the SQL.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.PolicyRevisionMapper";
    }

    @Override
    public PolicyRevision getByStationId(ByteString stationId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
        // A single revision is expected per station, since only one result is requested.
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION_ID, parameters);
    }

    @Override
    public void deleteByStationId(ByteString stationId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
        getMyBatisDao().delete(SQL_QUERY_DELETE_BY_STATION_ID, parameters);
    }

    @Override
    public void deleteByCompanyId(ByteString companyId) {
        // Deletes by company rather than by station, so one call can remove the revisions of many
        // stations.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId);
        getMyBatisDao().delete(SQL_QUERY_DELETE_BY_COMPANY_ID, parameters);
    }
}
