/*
 * Stores and queries Net Promoter Score records through a MyBatis-backed CRUD base class, adding
 * one query that tells whether a record exists for a company and user after a given instant. The
 * constructor passes the record class and the MyBatis wiring to the base class. hasRecordAfter
 * builds a named-parameter map and runs a mapper select, then reduces the result list to a
 * boolean.
 */
package com.avast.bc.nps.impl.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Net Promoter Score DAO implementation based on MyBatis for basic CRUD and queries.
 */
@Named
public class NetPromoterScoreDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, NetPromoterScoreRecord> implements NetPromoterScoreDao {

    /**
     * Statement id in the mapper; the parameter keys below, and the inline "companyId", must match
     * the names the mapped SQL refers to.
     */
    private static final String SQL_QUERY_HAS_RECORD_AFTER = "selectRecordsAfter";
    private static final String SQL_PARAM_PERIOD_START = "periodStart";
    private static final String SQL_PARAM_USER_ID = "userId";

    @Inject
    public NetPromoterScoreDaoImpl(MyBatisConfiguration businessConsoleConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(NetPromoterScoreRecord.class, businessConsoleConfiguration, daoManager, transactionClient);
    }

    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.NetPromoterScoreMapper";
    }

    @Override
    public boolean hasRecordAfter(ByteString companyId, ByteString userId, Instant periodStart) {
        // Guava's ImmutableMap.of rejects null values with a NullPointerException, so all three
        // arguments must be non-null.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId, //
                SQL_PARAM_USER_ID, userId, //
                SQL_PARAM_PERIOD_START, periodStart//
        );

        // All matching rows are loaded only to test for emptiness: two rows give size 2 and true,
        // zero rows give false.
        List<Object> records = getMyBatisDao().selectList(SQL_QUERY_HAS_RECORD_AFTER, parameters);
        return !records.isEmpty();
    }
}
