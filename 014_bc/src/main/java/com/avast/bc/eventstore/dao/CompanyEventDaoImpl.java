/*
 * Reads and writes stored company events in the database through MyBatis. The constructor passes
 * the record class and the MyBatis, DAO-manager and transaction collaborators to
 * PlainAbstractCrudDao, which supplies the inherited CRUD operations. This class adds only the
 * mapper namespace and the time-frame query, which packs its arguments into a named-parameter map
 * for the selectTimeFrameOfEvents statement.
 */
package com.avast.bc.eventstore.dao;

import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyEventDaoImpl extends PlainAbstractCrudDao<CompanyEventRecord> implements CompanyEventDao {

    /**
     * The statement id and the parameter names must match those in the mapper named by
     * fetchNamespace; renaming one side alone breaks the query.
     */
    private static final String SQL_QUERY_SELECT_TIME_FRAME_OF_EVENTS = "selectTimeFrameOfEvents";

    private static final String SQL_PARAM_FROM_UTC_MILLIS = "fromUtcMillis";
    private static final String SQL_PARAM_TO_UTC_MILLIS = "toUtcMillis";
    private static final String SQL_PARAM_EVENT_ID_LIST = "eventIdList";

    @Inject
    public CompanyEventDaoImpl(final MyBatisConfiguration myBatisConfiguration, final DaoManager daoManager,
            final TransactionClientImpl transactionClient) {
        super(CompanyEventRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyEventMapper";
    }

    @Override
    public List<CompanyEventRecord> get(ByteString companyId, long fromUtc, long toUtc, Set<String> eventIds) {

        // Guava's ImmutableMap.of rejects null values, so a null companyId or eventIds set throws
        // NullPointerException before any query runs.
        final Map<String, Object> params = ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_FROM_UTC_MILLIS, fromUtc,
                SQL_PARAM_TO_UTC_MILLIS, toUtc,
                SQL_PARAM_EVENT_ID_LIST, eventIds);

        return getMyBatisDao().selectList(SQL_QUERY_SELECT_TIME_FRAME_OF_EVENTS, params);
    }
}
