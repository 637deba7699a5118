/*
 * Reads and writes infected-item records for stations through named MyBatis statements in one
 * mapper namespace, on top of the shared CRUD base class. Each query passes its arguments in an
 * immutable map whose keys must match the property names the mapper statements read. Paged and
 * filtered lookups give the DAO manager a fetcher with three callbacks: one for the page of rows,
 * one for the filtered count and one for the total count, all bound to the same station. Records
 * are insert-only here: the four update overrides throw, and inserts go through an
 * insert-if-absent statement, one row at a time even for batches.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.InfectedItemDao;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.product.antivirus.model.DateStatCounter;
import com.avast.bc.common.model.db.dashboard.InfectionStatCounter;
import com.avast.bc.common.model.db.stationlog.InfectedItem;
import com.avast.bc.common.model.internal.Range;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.common.SimpleDaoMethod;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InfectedItemDaoImpl extends PlainAbstractCrudDao<InfectedItem> implements InfectedItemDao {

    /**
     * Statement ids resolved inside the namespace returned by fetchNamespace; renaming one means
     * renaming the matching statement in the mapper.
     */
    private static final String SQL_QUERY_SELECT_BY_STATION_AND_CONSTRAINT = "selectByStationAndConstraint";

    private static final String SQL_QUERY_SELECT_BY_STATION_AND_CONSTRAINT_COUNT = "selectByStationAndConstraintCount";

    private static final String SQL_QUERY_SELECT_BY_STATION_COUNT = "selectByStationCount";

    private static final String SQL_QUERY_SELECT_USED_ACK_BY_STATION_AND_RANGE = "selectUsedAckByStationAndRange";

    private static final String SQL_QUERY_SELECT_DAILY_STATISTIC_OVERVIEW = "selectDailyStatisticOverview";

    private static final String SQL_QUERY_SELECT_TOP_COUNT_INFECTIONS = "selectTopCountInfections";

    private static final String SQL_QUERY_INSERT_ONE_NOT_EXISTS = "insertOneNotExists";

    /**
     * Parameter map keys; they must equal the names the mapper statements use, and a mismatch only
     * fails when the statement runs.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";

    private static final String SQL_PARAM_RANGES = "ranges";

    private static final String SQL_PARAM_LIST = "list";

    private static final String SQL_PARAM_TIME_RANGE = "timeRange";

    private static final String SQL_PARAM_DAY_FROM = "dayFrom";

    private static final String SQL_PARAM_DAY_TO = "dayTo";

    private static final String SQL_PARAM_TOP_COUNT = "topCount";

    @Inject
    public InfectedItemDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(InfectedItem.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Namespace that prefixes every statement id above; the base class uses it to build full
     * statement names.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.InfectedItemMapper";
    }

    @Override
    public ConstrainedQueryResult<InfectedItem> getByStationAndConstraint(final ByteString stationId,
            ConstrainedQuery query) {

        // The DAO manager drives paging and filtering and calls back into the fetcher, so the
        // fetcher needs no paging logic of its own.
        ConstrainedQueryResult<InfectedItem> result = getDaoManager().processConstrainedQuery(
            getMyBatisDao(), query, new ConstrainedQueryFetcher<InfectedItem>() {

                @Override
                public List<InfectedItem> getData(ConstrainedParam query) {
                    // The query key is a literal rather than a constant; the mapper reads the
                    // station and the constraint parameters from this map.
                    ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_STATION_ID, stationId,
                        "query", query);
                    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_AND_CONSTRAINT, parameters);
                }

                @Override
                public int getConstrainedCount(ConstrainedParam query) {
                    ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_STATION_ID, stationId,
                        "query", query);
                    // The mapper must return an Integer here, because the cast unboxes the result
                    // and cannot convert other numeric types.
                    return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION_AND_CONSTRAINT_COUNT, parameters);
                }

                @Override
                public int getTotalCount() {
                    // The station id is passed bare instead of in a map, so this statement takes a
                    // single parameter, and the total ignores the constraint.
                    return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION_COUNT, stationId);
                }

            }
        );

        return result;
    }

    /**
     * Returns the Long values the mapper selects for the station; the whole range list goes to the
     * statement, which applies it.
     */
    @Override
    public List<Long> getUsedAckByStation(final ByteString stationId, final List<Range> ranges) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_STATION_ID, stationId,
            SQL_PARAM_RANGES, ranges);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_USED_ACK_BY_STATION_AND_RANGE, parameters);
    }

    @Override
    public List<DateStatCounter> getDailyStatisticOverview(ByteString companyId, List<DateStatCounter> daysList) {
        // The day list is passed under the key list and the company under a literal key; the
        // mapper builds one counter per row it returns.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId, SQL_PARAM_LIST,
            daysList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_DAILY_STATISTIC_OVERVIEW, parameters);
    }

    @Override
    public List<InfectionStatCounter> getTopCountInfections(ByteString companyId, int topCounts, long dayFrom, long dayTo) {
        // The time-range flag is true when either bound is positive. With dayFrom 0 and dayTo 0 it
        // is false, so the mapper can skip the date filter. With dayFrom 0 and dayTo 20 it is
        // true, and both bounds are passed.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId,
            SQL_PARAM_TIME_RANGE, dayFrom > 0 || dayTo > 0, SQL_PARAM_TOP_COUNT, topCounts, SQL_PARAM_DAY_FROM, dayFrom,
            SQL_PARAM_DAY_TO, dayTo);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_TOP_COUNT_INFECTIONS, parameters);
    }



    /**
     * Infected items are never changed after they are written, so both update variants reject
     * every call with an UnsupportedOperationException.
     */
    @Override
    public InfectedItem update(InfectedItem dto) {
        throw new UnsupportedOperationException("update is not supported for InfectedItem object.");
    }

    /**
     * Batch updates are rejected in the same way, with or without the versioned flag.
     */
    @Override
    public List<InfectedItem> batchUpdate(List<InfectedItem> objects) throws DataStorageException {
        throw new UnsupportedOperationException("batchUpdate is not supported for InfectedItem object.");
    }

    @Override
    public InfectedItem update(InfectedItem dto, boolean versioned) {
        throw new UnsupportedOperationException("update is not supported for InfectedItem object.");
    }

    @Override
    public List<InfectedItem> batchUpdate(List<InfectedItem> objects, boolean versioned) throws DataStorageException {
        throw new UnsupportedOperationException("batchUpdate is not supported for InfectedItem object.");
    }



    /**
     * The DAO manager runs the callback on the object it hands in. The callback's return value is
     * the insert count from the insert-if-absent statement, and the method returns whatever
     * createInStorage gives back.
     */
    @Override
    public InfectedItem insertOrIgnore(InfectedItem os) {
        InfectedItem created = getDaoManager().createInStorage(os, new SimpleDaoMethod<InfectedItem>() {
            @Override
            public int execute(InfectedItem checkedDto) {
                return getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_NOT_EXISTS, checkedDto);
            }
        });
        return created;
    }

    /**
     * Each item goes through insertOrIgnore separately, so the output keeps the input order, an
     * empty list returns an empty list, and nothing is combined into a single statement.
     */
    @Override
    public List<InfectedItem> batchInsertOrIgnore(List<InfectedItem> objects) {
        List<InfectedItem> result = new ArrayList<InfectedItem>();
        for (InfectedItem dto : objects) {
            result.add(insertOrIgnore(dto));
        }
        return result;
    }



}
