/*
 * Implements the station-flag lookups with MyBatis statements from the flag mapper. Each method
 * builds an immutable parameter map and runs one named select through getMyBatisDao(). Create,
 * update and delete come from the inherited CRUD base, which is built with the injected
 * configuration, DAO manager and transaction client.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.StationFlag;
import com.avast.bc.station.model.StationFlagType;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Registered by injection without an explicit name; keys are ByteString ids and rows map to
 * StationFlag.
 */
@Named
public class StationFlagDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, StationFlag> implements StationFlagDao {
    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";
    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_FLAG = "selectByCompanyAndFlag";
    private static final String SQL_QUERY_SELECT_BY_STATION_AND_FLAG = "selectByStationAndFlag";
    private static final String SQL_QUERY_SELECT_BY_STATION_LIST_AND_FLAG_LIST = "selectByStationListAndFlagList";
    private static final String SQL_PARAM_FLAG_TYPE = "flagType";
    private static final String SQL_PARAM_ID_LIST = "idList";
    private static final String SQL_PARAM_FLAG_TYPE_LIST = "flagTypeList";

    @Inject
    public StationFlagDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(StationFlag.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Names the MyBatis mapper that belongs to this DAO.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.StationFlagMapper";
    }

    @Override
    public List<StationFlag> getByCompany(ByteString companyId) {
        // ImmutableMap.of throws NullPointerException on a null value, so companyId must be
        // non-null here and in the other single-value lookups.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY, parameters);
    }

    /**
     * The station id goes to the statement under the key id, not stationId.
     */
    @Override
    public List<StationFlag> getByStation(ByteString stationId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("id", stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION, parameters);
    }

    @Override
    public List<StationFlag> getByCompanyAndFlag(ByteString companyId, StationFlagType flagType) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId,
            SQL_PARAM_FLAG_TYPE, flagType);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_FLAG, parameters);
    }

    @Override
    public List<StationFlag> getByStationAndFlag(ByteString stationId, StationFlagType flagType) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("id", stationId, SQL_PARAM_FLAG_TYPE,
            flagType);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_AND_FLAG, parameters);
    }

    /**
     * A null or empty station list returns an empty list without a query. A null flag list is
     * replaced by an empty one, since ImmutableMap.of rejects null values. What an empty flag list
     * matches is up to the statement.
     */
    @Override
    public List<StationFlag> getByStationListAndFlagList(List<ByteString> stationIdList, List<StationFlagType> flagTypeList) {
        if (stationIdList == null || stationIdList.isEmpty()) {
            return Collections.emptyList();
        }

        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, stationIdList,
            SQL_PARAM_FLAG_TYPE_LIST, flagTypeList != null ? flagTypeList : Collections.emptyList());
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_LIST_AND_FLAG_LIST, parameters);
    }
}
