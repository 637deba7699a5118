/*
 * MyBatis-backed AsyncEventDao that inherits generic CRUD from its base class and adds creation
 * timestamping, a stale lookup and id-based deletion through named mapper statements. The injected
 * constructor passes the MyBatis configuration, DAO manager and transaction client to the base
 * class.
 */
package com.avast.bc.eventbus.async.impl.repository;

import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AsyncEventDaoImpl extends PlainAbstractCrudDao<AsyncEventRecord> implements AsyncEventDao {

    public static final String SQL_QUERY_DELETE_ONE = "deleteOne";

    public AsyncEventDaoImpl() {
        super(AsyncEventRecord.class);
    }

    @Inject
    public AsyncEventDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient) {
        super(AsyncEventRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Namespace in which the statement ids used here, such as deleteOne and selectByIdAndStale,
     * are looked up.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.AsyncEventMapper";
    }

    @Override
    public AsyncEventRecord create(AsyncEventRecord asyncEventRecord) {
        // Overwrites any caller-set creation time with the current epoch millis before the base
        // class persists the record.
        asyncEventRecord.setCreated(System.currentTimeMillis());
        return super.create(asyncEventRecord);
    }

    @Override
    public List<AsyncEventRecord> getByIdAndStale(ByteString eventId, long stalePeriodMillis, int maxRecords) {
        // stalePeriod is sent as an absolute cutoff timestamp, not a duration: with now at
        // 1,000,000 and a period of 300,000, the query receives 700,000.
        final ImmutableMap<String, Object> params = ImmutableMap.of("id", eventId, "stalePeriod", System.currentTimeMillis() - stalePeriodMillis, "limit", maxRecords);
        return getMyBatisDao().selectList("selectByIdAndStale", params);
    }

    @Override
    public void delete(ByteString id) {
        getMyBatisDao().delete(SQL_QUERY_DELETE_ONE, ImmutableMap.of("id", id));
    }
}
