/*
 * Implements the watchdog record DAO on MyBatis. Each custom method wraps its arguments in an
 * immutable name-to-value map and runs a named mapped statement through the DAO returned by
 * getMyBatisDao(). Statement ids are resolved inside the namespace from fetchNamespace(), so the
 * id constants and parameter keys here must agree with the mapper definition. Generic CRUD comes
 * from the base class, which receives the record class, configuration, DAO manager and transaction
 * client in the constructor.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.db.BrickedAgentWatchDogRecord;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BrickedAgentWatchDogDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString,
        BrickedAgentWatchDogRecord>
        implements BrickedAgentWatchDogDao {
    /**
     * Statement ids are looked up within the mapper namespace, so renaming one here without the
     * mapper makes the call fail at run time rather than at compile time.
     */
    private static final String SQL_QUERY_SELECT_BY_STATION_ID = "selectByStationId";
    private static final String SQL_QUERY_DELETE_BY_STATION_ID = "deleteByStationId";
    private static final String SQL_QUERY_DELETE_BY_COMPANY_ID = "deleteByCompanyId";
    private static final String SQL_QUERY_DELETE_RUBBISH_BY_COMPANY_ID = "deleteRubbishByCompanyId";

    /**
     * Keys of the parameter maps; each must equal the placeholder name the mapped statement reads.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_COMPANY_ID = "companyId";
    private static final String SQL_PARAM_RUBBISH_THRESHOLD = "rubbishThreshold";

    @Inject
    public BrickedAgentWatchDogDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(BrickedAgentWatchDogRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Qualifies every statement id used by this class, so it must name the mapper that defines
        // them.
        return "com.avast.bc.datastorage.mybatis.mapper.BrickedAgentWatchDogMapper";
    }

    @Override
    public BrickedAgentWatchDogRecord getByStationId(ByteString stationId) {
        // ImmutableMap.of rejects null keys and values, so a null stationId throws
        // NullPointerException here before any statement runs; the same holds for companyId in the
        // delete methods.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_STATION_ID, stationId);

        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION_ID, parameters);
    }

    @Override
    public void deleteByStationId(ByteString stationId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_STATION_ID, stationId);

        getMyBatisDao().delete(SQL_QUERY_DELETE_BY_STATION_ID, parameters);
    }

    @Override
    public void deleteByCompanyId(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_COMPANY_ID, companyId);

        getMyBatisDao().delete(SQL_QUERY_DELETE_BY_COMPANY_ID, parameters);
    }

    @Override
    public void deleteRubbishByCompanyId(ByteString companyId, long rubbishThreshold) {
        // The threshold is boxed to Long in the map; how it bounds the delete is decided by the
        // mapped statement, not by this code.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_COMPANY_ID, companyId,
                SQL_PARAM_RUBBISH_THRESHOLD, rubbishThreshold);

        getMyBatisDao().delete(SQL_QUERY_DELETE_RUBBISH_BY_COMPANY_ID, parameters);
    }
}
