/*
 * Runs company-event persistence through MyBatis by building named-parameter maps and handing them
 * to the MyBatis DAO from the base class. The base class is given the record class and the
 * injected configuration, DAO manager and transaction client. The two custom operations name
 * mapper statements by id, and the namespace used to find those statements comes from
 * fetchNamespace. The actual SQL, including whether the time bounds are inclusive, lives in the
 * mapper.
 */
package com.avast.bc.eventstore.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyEventDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, CompanyEventRecord> implements CompanyEventDao {
    /**
     * Statement ids and parameter keys must match the ids and #{...} names in the mapper; renaming
     * one side alone breaks the query at run time, not at compile time.
     */
    private static final String SQL_QUERY_SELECT_TIME_FRAME_OF_EVENTS = "selectTimeFrameOfEvents";
    private static final String SQL_QUERY_DELETE_BY_COMPANY = "deleteByCompany";
    private static final String SQL_PARAM_FROM_UTC_MILLIS = "fromUtcMillis";
    private static final String SQL_PARAM_TO_UTC_MILLIS = "toUtcMillis";
    private static final String SQL_PARAM_EVENT_ID_LIST = "eventIdList";

    @Inject
    public CompanyEventDaoImpl(final MyBatisConfiguration myBatisConfiguration, final DaoManager<ByteString> daoManager,
            final TransactionClient transactionClient) {
        super(CompanyEventRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public List<CompanyEventRecord> get(final ByteString companyId, final long fromUtc, final long toUtc,
            final Set<String> eventIds) {
        // Guava's ImmutableMap.of rejects null keys and values, so a null companyId or eventIds
        // set fails here with a NullPointerException before any SQL runs; fromUtc and toUtc are
        // autoboxed into the map.
        final ImmutableMap<String, Object> params = ImmutableMap.of(
                "companyId",
                companyId,
                SQL_PARAM_FROM_UTC_MILLIS,
                fromUtc,
                SQL_PARAM_TO_UTC_MILLIS,
                toUtc,
                SQL_PARAM_EVENT_ID_LIST,
                eventIds);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_TIME_FRAME_OF_EVENTS, params);
    }

    @Override
    public void deleteByCompany(final ByteString companyId) {
        // Removes every event row of the company in one statement, with no version check per
        // record.
        getMyBatisDao().delete(SQL_QUERY_DELETE_BY_COMPANY, ImmutableMap.of("companyId", companyId));
    }

    /**
     * Gives the base class the mapper namespace that holds the statements used by this DAO.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyEventMapper";
    }
}
