package com.avast.bc.product.antivirus.impl.dao;

import com.avast.bc.product.antivirus.model.DateStatCounter;
import com.avast.bc.product.antivirus.model.InfectedItem;
import com.avast.bc.product.antivirus.model.InfectionStatCounter;
import com.avast.bc.station.cargo.Range;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * MyBatis driven implementation of InfectedItemDao
 */
@Named
public class InfectedItemDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, InfectedItem> implements InfectedItemDao {

    /**
     * Statement ids for getMyBatisDao(). Each must match a statement id in the mapper namespace
     * returned by fetchNamespace(), or the call fails at run time.
     */
    private static final String SQL_QUERY_SELECT_BY_STATION_AND_CONSTRAINT = "selectByStationAndConstraint";
    private static final String SQL_QUERY_SELECT_BY_STATION_AND_CONSTRAINT_COUNT = "selectByStationAndConstraintCount";
    private static final String SQL_QUERY_SELECT_BY_STATION_COUNT = "selectByStationCount";
    private static final String SQL_QUERY_SELECT_USED_ACK_BY_STATION_AND_RANGE = "selectUsedAckByStationAndRange";
    private static final String SQL_QUERY_SELECT_DAILY_STATISTIC_OVERVIEW = "selectDailyStatisticOverview";
    private static final String SQL_QUERY_SELECT_TOP_COUNT_INFECTIONS = "selectTopCountInfections";
    private static final String SQL_QUERY_INSERT_ONE_NOT_EXISTS = "insertOneNotExists";
    private static final String SQL_QUERY_DELETE_HARD_BY_STATION_ID = "deleteHardByStationId";

    /**
     * Parameter map keys. Mapper statements refer to values by these exact names, so renaming one
     * breaks binding.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_ACK_FROM = "ackFrom";
    private static final String SQL_PARAM_ACK_TO = "ackTo";
    private static final String SQL_PARAM_LIST = "list";
    private static final String SQL_PARAM_TIME_RANGE = "timeRange";
    private static final String SQL_PARAM_DAY_FROM = "dayFrom";
    private static final String SQL_PARAM_DAY_TO = "dayTo";
    private static final String SQL_PARAM_SINCE_DATE = "sinceDate";
    private static final String SQL_PARAM_TOP_COUNT = "topCount";

    @Inject
    public InfectedItemDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
                               TransactionClient transactionClient) {
        super(InfectedItem.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.InfectedItemMapper";
    }

    /**
     * Get items by station with offset and limit
     *
     * @param stationId id of the station
     * @param query     constrained query
     * @return Paged result
     */
    @Override
    public ConstrainedQueryResult<InfectedItem> getByStationAndConstraint(final ByteString stationId, final ConstrainedQuery query) {
        // The fetcher supplies three queries: one page of rows, the count under the constraint and
        // the unconstrained total for the station. The first two get the same stationId and
        // constrainedParam, so the page and its count apply the same filter.
        ConstrainedQueryResult<InfectedItem> result = getDaoManager().processConstrainedQuery(
                getMyBatisDao(), query, new ConstrainedQueryFetcher<InfectedItem>() {
                    @Override
                    public List<InfectedItem> getData(ConstrainedParam constrainedParam) {
                        ImmutableMap parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId, "query", constrainedParam);
                        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_AND_CONSTRAINT, parameters);
                    }

                    @Override
                    public int getConstrainedCount(ConstrainedParam constrainedParam) {
                        ImmutableMap parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId, "query", constrainedParam);
                        // The count statement must yield an Integer. The cast unboxes it, so a
                        // Long result fails the cast and a null result throws.
                        return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION_AND_CONSTRAINT_COUNT, parameters);
                    }

                    @Override
                    public int getTotalCount() {
                        // The total ignores the constraint and counts every item of the station.
                        return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION_COUNT, stationId);
                    }
                }
        );
        return result;
    }

    /**
     * Get acks already used by station within the given ranges
     *
     * @param stationId id of the station
     * @param ranges    List of ack ranges to search in
     * @return List of ack already used
     */
    @Override
    public List<Long> getUsedAckByStation(final ByteString stationId, List<Range> ranges) {
        // An empty list returns here, so the orElse fallbacks below never apply. Without this
        // check the query would span 0 to Long.MAX_VALUE.
        if (ranges.isEmpty()) {
            return Collections.emptyList();
        }
        // The ranges collapse into one bounding interval, and gaps between them are searched too.
        // For example, ranges 10..20 and 50..60 query 10 to 60, so acks 21..49 may also be
        // returned.
        long minFrom = ranges.stream().map(Range::getFrom).min(Comparator.naturalOrder()).orElse(0L);
        long maxTo = ranges.stream().map(Range::getTo).max(Comparator.naturalOrder()).orElse(Long.MAX_VALUE);
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_STATION_ID, stationId,
                SQL_PARAM_ACK_FROM, minFrom,
                SQL_PARAM_ACK_TO, maxTo);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_USED_ACK_BY_STATION_AND_RANGE, parameters);
    }

    /**
     * Get daily infection statistics for the given days.
     *
     * @param companyId id of the company
     * @param list      days to get the statistics for
     * @return daily statistics
     */
    @Override
    public List<DateStatCounter> getDailyStatisticOverview(ByteString companyId, List<DateStatCounter> list) {
        // sinceDate is the earliest dayFrom in the list. Days 100 and 200 give 100. An empty list
        // gives 0, and the empty list itself is still passed to the statement.
        long sinceDate = list.stream().map(DateStatCounter::getDayFrom).min(Comparator.naturalOrder()).orElse(0L);
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_LIST, list,
                SQL_PARAM_SINCE_DATE, sinceDate);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_DAILY_STATISTIC_OVERVIEW, parameters);
    }

    /**
     * Get Infection by it top Count
     *
     * @param companyId id of the company
     * @param topCount  number of top infections
     * @param dayFrom   timestamp from
     * @param dayTo     timestamp to
     * @return List of counted Infections
     */
    @Override
    public List<InfectionStatCounter> getTopCountInfections(ByteString companyId, int topCount, long dayFrom, long dayTo) {
        // timeRange is true when either bound is positive. dayFrom 0 with dayTo 500 gives true.
        // Zero or negative values in both give false, and then the statement receives no time
        // filter flag.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_TIME_RANGE, dayFrom > 0 || dayTo > 0,
                SQL_PARAM_TOP_COUNT, topCount,
                SQL_PARAM_DAY_FROM, dayFrom,
                SQL_PARAM_DAY_TO, dayTo);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_TOP_COUNT_INFECTIONS, parameters);
    }

    /**
     * Overrides the super class method, since update is not supported for InfectedItem
     *
     * @param object DTO object to update
     * @see InfectedItem
     * @throws UnsupportedOperationException always
     */
    @Override
    public InfectedItem update(InfectedItem object) {
        throw new UnsupportedOperationException("update is not supported for InfectedItem object.");
    }

    /**
     * Overrides the super class method, since update is not supported for InfectedItem
     *
     * @param objects List of DTO objects to update
     * @see InfectedItem
     * @throws UnsupportedOperationException always
     */
    @Override
    public List<InfectedItem> batchUpdate(List<InfectedItem> objects) throws DataStorageException {
        throw new UnsupportedOperationException("batchUpdate is not supported for InfectedItem object.");
    }

    /**
     * Overrides the super class method, since update is not supported for InfectedItem
     *
     * @param dto DTO object to update
     * @param versioned Flag to consider object versioning
     * @see InfectedItem
     * @throws UnsupportedOperationException always
     */
    @Override
    public InfectedItem update(InfectedItem dto, boolean versioned) {
        throw new UnsupportedOperationException("update is not supported for InfectedItem object.");
    }

    /**
     * Overrides the super class method, since update is not supported for InfectedItem
     *
     * @param objects List of DTO objects to update
     * @param versioned Flag to consider object versioning
     * @see InfectedItem
     * @throws UnsupportedOperationException always
     */
    @Override
    public List<InfectedItem> batchUpdate(List<InfectedItem> objects, boolean versioned) throws DataStorageException {
        throw new UnsupportedOperationException("batchUpdate is not supported for InfectedItem object.");
    }

    /**
     * Insert one object to table unless it already exists
     *
     * @param dto InfectedItem object to insert
     * @return The created object
     */
    @Override
    public InfectedItem insertOrIgnore(InfectedItem dto) {
        // The statement id selects the mapper's insert-unless-exists variant, and its affected row
        // count goes back to createInStorage.
        InfectedItem created = getDaoManager().createInStorage(dto, new SimpleDaoMethod<InfectedItem>() {
            @Override
            public int execute(InfectedItem methodDto) {
                return getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_NOT_EXISTS, methodDto);
            }
        });
        return created;
    }

    /**
     * Insert each infected item to table unless it already exists
     *
     * @param objects List of InfectedItem objects to insert
     * @return List of the created objects
     */
    @Override
    public List<InfectedItem> batchInsertOrIgnore(List<InfectedItem> objects) {
        List<InfectedItem> result = new ArrayList<>();
        // Each item is inserted separately, one statement per item in input order. The result has
        // the same order and size as the input. An exception on one item stops the loop, and no
        // list is returned.
        for (InfectedItem dto : objects) {
            result.add(insertOrIgnore(dto));
        }
        return result;
    }

    @Override
    public void deleteHardByStation(ByteString stationId) {
        // Rows are removed outright for the station, not flagged.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
        getMyBatisDao().delete(SQL_QUERY_DELETE_HARD_BY_STATION_ID, parameters);
    }

}
