/*
 * Stores and reads virus chest records through MyBatis for one company or station. Paged lookups
 * hand DaoManager.processConstrainedQuery three callbacks, each closing over the company and
 * station ids: one page of rows, the count matching the constraint, and the unconstrained total.
 * Status and unread updates go row by row through DaoManager.updateInStorage, which calls back
 * with a checked record and an expected version. The mapper statement receives both values, so its
 * update can be tied to that version.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.VirusChestDao;
import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.common.VersionedDaoMethod;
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
public class VirusChestDaoImpl extends PlainAbstractCrudDao<VirusChest> implements VirusChestDao {

    /**
     * Statement ids in the VirusChestMapper namespace; SQL_QUERY_SELECT_BY_STATION_AND_UNREAD
     * names a count statement, so its result is read with selectOne.
     */
    private static final String SQL_QUERY_UPDATE_ONE_VIRUSCHEST_STATUS = "updateOneVirusChestStatus";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT = "selectByCompanyAndConstraint";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectByCompanyAndConstraintCount";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_COUNT = "selectByCompanyCount";
    private static final String SQL_QUERY_SELECT_BY_STATION_AND_IDENT_LIST = "selectByStationAndIdentList";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_AND_CONSTRAINT = "selectByCompanyAndStationAndConstraint";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_AND_CONSTRAINT_COUNT = "selectByCompanyAndStationAndConstraintCount";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_COUNT = "selectByCompanyAndStationCount";
    private static final String SQL_QUERY_UPDATE_ONE_VIRUSCHEST_UNREAD = "updateOneVirusChestUnRead";
    private static final String SQL_QUERY_SELECT_BY_STATION_AND_UNREAD = "selectByStationAndUnreadCount";
    /**
     * Keys shared by several parameter maps; "companyId", "query", "obj" and "expectedVersion" are
     * written inline below and must match the mapper just as these do.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_IDENT_LIST = "identList";
    private static final String SQL_PARAM_UNREAD = "unread";

    @Inject
    public VirusChestDaoImpl(final MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(VirusChest.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.VirusChestMapper";
    }

    @Override
    public ConstrainedQueryResult<VirusChest> getByCompanyAndConstraint(final ByteString companyId, final ConstrainedQuery query) {
        // The callbacks close over the final companyId; getData and getConstrainedCount pass the
        // ConstrainedParam supplied by DaoManager under the key "query", while getTotalCount
        // ignores it.
        final ConstrainedQueryResult<VirusChest> result =
                getDaoManager().processConstrainedQuery(getMyBatisDao(), query, new ConstrainedQueryFetcher<VirusChest>() {

                    @Override
                    public List<VirusChest> getData(ConstrainedParam param) {
                        final ImmutableMap<String, Object> parameters =
                                ImmutableMap.<String, Object>of("companyId", companyId, "query", param);
                        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT, parameters);
                    }

                    @Override
                    public int getConstrainedCount(ConstrainedParam param) {
                        final ImmutableMap<String, Object> parameters =
                                ImmutableMap.<String, Object>of("companyId", companyId, "query", param);
                        // selectOne yields an Integer that is unboxed into the int return, so a
                        // count statement returning no row would throw NullPointerException.
                        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
                    }

                    @Override
                    public int getTotalCount() {
                        // The company total binds companyId directly as the single statement
                        // parameter rather than in a map, unlike the station variant below.
                        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_COUNT, companyId);
                    }
                });

        return result;
    }

    public ConstrainedQueryResult<VirusChest> getByCompanyAndStationAndConstraint(final ByteString companyId,
            final ByteString stationId, final ConstrainedQuery query) {

        final ConstrainedQueryResult<VirusChest> result =
                getDaoManager().processConstrainedQuery(getMyBatisDao(), query, new ConstrainedQueryFetcher<VirusChest>() {

                    @Override
                    public List<VirusChest> getData(ConstrainedParam param) {
                        final ImmutableMap<String, Object> parameters =
                                ImmutableMap.<String, Object>of("companyId", companyId, SQL_PARAM_STATION_ID, stationId,
                                        "query", param);
                        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_AND_CONSTRAINT, parameters);
                    }

                    @Override
                    public int getConstrainedCount(ConstrainedParam param) {
                        final ImmutableMap<String, Object> parameters =
                                ImmutableMap.<String, Object>of("companyId", companyId, SQL_PARAM_STATION_ID, stationId,
                                        "query", param);
                        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_AND_CONSTRAINT_COUNT, parameters);
                    }

                    @Override
                    public int getTotalCount() {
                        // Total for one station within the company; the map is typed ByteString
                        // because both values are ids and no constraint is applied.
                        final ImmutableMap<String, ByteString> parameters =
                                ImmutableMap.<String, ByteString>of("companyId", companyId, SQL_PARAM_STATION_ID, stationId);
                        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_COUNT, parameters);
                    }
                });

        return result;
    }

    /**
     * Selects one station's records whose entries match identsToUpdate; a null list throws
     * NullPointerException inside ImmutableMap.of.
     */
    public List<VirusChest> getByStationAndVirusChestIdentList(ByteString stationId, List<Long> identsToUpdate) {
        final ImmutableMap<String, Object> parameters =
                ImmutableMap.<String, Object>of(SQL_PARAM_STATION_ID, stationId, SQL_PARAM_IDENT_LIST, identsToUpdate);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_AND_IDENT_LIST, parameters);
    }

    /**
     * Runs one versioned status update through updateInStorage and returns the record it yields.
     */
    public VirusChest updateVirusChestStatus(VirusChest virusChest, long expectedVersion) {
        return updateVirusChestProperty(SQL_QUERY_UPDATE_ONE_VIRUSCHEST_STATUS, virusChest, expectedVersion);
    }

    /**
     * Updates each record separately through updateInStorage; the result has one entry per input,
     * in input order, and a null list throws NullPointerException.
     */
    public List<VirusChest> batchUpdateVirusChestStatus(List<VirusChest> virusChest) {
        return batchUpdateVirusChestProperty(SQL_QUERY_UPDATE_ONE_VIRUSCHEST_STATUS, virusChest);
    }

    /**
     * Counts a station's records whose unread field equals unreadValue, where markAsUnRead writes
     * 1 and markAsRead writes 0.
     */
    public int getCountByStationAndUnRead(ByteString stationId, short unreadValue) {
        final ImmutableMap<String, Object> parameters =
                ImmutableMap.<String, Object>of(SQL_PARAM_STATION_ID, stationId, SQL_PARAM_UNREAD, unreadValue);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION_AND_UNREAD, parameters);
    }

    public List<VirusChest> markAsRead(List<VirusChest> virusChest) {
        // Target value 0; records already at 0 are skipped by the helper and are absent from the
        // returned list.
        return batchUpdateVirusChestPropertyUnread(SQL_QUERY_UPDATE_ONE_VIRUSCHEST_UNREAD, (short) 0, virusChest);
    }

    public List<VirusChest> markAsUnRead(List<VirusChest> virusChest) {
        // Target value 1; for example, three records with unread 1, 0, 1 yield a list holding only
        // the middle one after its update.
        return batchUpdateVirusChestPropertyUnread(SQL_QUERY_UPDATE_ONE_VIRUSCHEST_UNREAD, (short) 1, virusChest);
    }

    /**
     * Shared by markAsRead and markAsUnRead; unlike batchUpdateVirusChestProperty it may return
     * fewer records than it was given, and the list capacity is sized for the case where none are
     * skipped.
     */
    private List<VirusChest> batchUpdateVirusChestPropertyUnread(final String query, final short unreadValue,
            List<VirusChest> virusChests) {
        List<VirusChest> updatedRecords = new ArrayList<VirusChest>(virusChests.size());
        for (VirusChest item : virusChests) {
            // skip if we already have proper value, no need to update
            if (item.getUnread() != unreadValue) {
                final VirusChest updated =
                        getDaoManager().updateInStorage(item, new VersionedDaoMethod<VirusChest>() {
                            @Override
                            public int execute(VirusChest checkedDto, long expectedVersion) {
                                // The statement receives the checked record as obj, the new unread
                                // flag and the version the callback was given; the int returned is
                                // the MyBatis affected-row count, which updateInStorage evaluates.
                                final ImmutableMap<String, Object> parameters =
                                        ImmutableMap.<String, Object>of("obj", checkedDto, SQL_PARAM_UNREAD, unreadValue,
                                                "expectedVersion", expectedVersion);
                                return getMyBatisDao().update(query, parameters);
                            }
                        });
                updatedRecords.add(updated);
            }
        }

        return updatedRecords;
    }

    /**
     * Wraps a single versioned update: the mapper gets only obj and expectedVersion, so the
     * changed fields must already be set on the record.
     */
    private VirusChest updateVirusChestProperty(final String query, VirusChest virusChest, final long expectedVersion) {
        final VirusChest updated = getDaoManager().updateInStorage(virusChest, new VersionedDaoMethod<VirusChest>() {
            @Override
            public int execute(VirusChest checkedDto, long expectedVersion) {
                final ImmutableMap<String, Object> parameters =
                        ImmutableMap.<String, Object>of("obj", checkedDto, "expectedVersion", expectedVersion);
                return getMyBatisDao().update(query, parameters);
            }
        });

        return updated;
    }

    private List<VirusChest> batchUpdateVirusChestProperty(final String query, List<VirusChest> virusChests) {
        List<VirusChest> updatedRecords = new ArrayList<VirusChest>(virusChests.size());
        for (VirusChest virusChest : virusChests) {
            // Same callback as updateVirusChestProperty, repeated per element, so each record gets
            // its own updateInStorage call and its own expected version from the callback.
            final VirusChest updated = getDaoManager().updateInStorage(virusChest, new VersionedDaoMethod<VirusChest>() {
                @Override
                public int execute(VirusChest checkedDto, long expectedVersion) {
                    final ImmutableMap<String, Object> parameters =
                            ImmutableMap.<String, Object>of("obj", checkedDto, "expectedVersion", expectedVersion);
                    return getMyBatisDao().update(query, parameters);
                }
            });
            updatedRecords.add(updated);
        }

        return updatedRecords;
    }
}
