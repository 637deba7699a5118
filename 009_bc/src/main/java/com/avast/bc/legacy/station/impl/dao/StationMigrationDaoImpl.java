/*
 * Stores station migration records through MyBatis statements in the StationMigrationMapper
 * namespace. It builds parameter maps keyed by companyId and stationId for the company-and-station
 * lookup and for deletion.
 */
package com.avast.bc.legacy.station.impl.dao;

import com.avast.bc.station.StationMigration;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationMigrationDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, StationMigration> implements StationMigrationDao  {

    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_STATION = "selectByCompanyAndStation";
    private static final String SQL_QUERY_DELETE = "delete";
    private static final String SQL_PARAM_STATION_ID = "stationId";

    @Inject
    public StationMigrationDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(StationMigration.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * The returned namespace names the mapper that holds the statements this DAO runs, so it must
     * match the mapper definition.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.StationMigrationMapper";
    }

    @Override
    public void delete(ByteString companyId) {
        delete(companyId, null);
    }

    @Override
    public StationMigration get(ByteString companyId, ByteString stationId) {
        // Guava's ImmutableMap.of rejects null values with a NullPointerException, so both ids
        // must be non-null here.
        ImmutableMap<String, ByteString> params = ImmutableMap.of("companyId", companyId, SQL_PARAM_STATION_ID, stationId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_STATION, params);
    }

    @Override
    public void delete(ByteString companyId, ByteString stationId) {
        final ImmutableMap<String, ByteString> params;
        // The branch is needed because ImmutableMap.of cannot hold a null stationId; the mapper
        // therefore receives either one key or two.
        if (stationId == null) {
            params = ImmutableMap.of("companyId", companyId);
        } else {
            params = ImmutableMap.of("companyId", companyId, SQL_PARAM_STATION_ID, stationId);
        }

        // The delete statement runs through the DAO's update call with these parameters.
        getMyBatisDao().update(SQL_QUERY_DELETE, params);
    }
}
