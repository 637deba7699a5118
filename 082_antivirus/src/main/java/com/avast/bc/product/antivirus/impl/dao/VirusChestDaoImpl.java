/*
 * Stores and queries virus chest records through named MyBatis statements in the VirusChestMapper
 * namespace. The two paged lookups hand DaoManager.processConstrainedQuery a fetcher with three
 * callbacks: one for the page of data, one for the filtered count and one for the unfiltered
 * total. Status changes and read/unread marks go through DaoManager.updateInStorage with a
 * VersionedDaoMethod, which supplies the expected version that the update statement receives. The
 * batch methods run one versioned update per item in input order, not a single bulk statement.
 * Update statements receive a map holding the object under "obj" and its expected version.
 */
package com.avast.bc.product.antivirus.impl.dao;

import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.VersionedDaoMethod;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class VirusChestDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, VirusChest> implements VirusChestDao {

    /**
     * Statement ids in the mapper namespace; each string must match an id declared there.
     */
    private static final String SQL_QUERY_UPDATE_ONE_VIRUSCHEST_STATUS = "updateOneVirusChestStatus";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT = "selectByCompanyAndConstraint";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectByCompanyAndConstraintCount";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_COUNT = "selectByCompanyCount";
    private static final String SQL_QUERY_SELECT_BY_STATION_AND_IDENT_LIST = "selectByStationAndIdentList";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_AND_CONSTRAINT = "selectByCompanyAndStationAndConstraint";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_AND_CONSTRAINT_COUNT = "selectByCompanyAndStationAndConstraintCount";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_COUNT = "selectByCompanyAndStationCount";
    /**
     * One statement serves both markAsRead and markAsUnRead; the target value is passed as a
     * parameter.
     */
    private static final String SQL_QUERY_UPDATE_ONE_VIRUSCHEST_UNREAD = "updateOneVirusChestUnRead";
    private static final String SQL_QUERY_SELECT_BY_STATION_AND_UNREAD = "selectByStationAndUnreadCount";
    private static final String SQL_QUERY_DELETE_HARD_BY_STATION_ID = "deleteHardByStationId";

    /**
     * Parameter map keys; they must match the property names the mapper statements reference.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_IDENT_LIST = "identList";
    private static final String SQL_PARAM_UNREAD = "unread";

    @Inject
    public VirusChestDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(VirusChest.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Names the mapper that holds the statement ids declared above.
        return "com.avast.bc.datastorage.mybatis.mapper.VirusChestMapper";
    }

    /**
     * Get Virus Chest item by company and query condition
     *
     * @param companyId id of the company
     * @param query     constrained query
     * @return paged result
     */
    @Override
    public ConstrainedQueryResult<VirusChest> getByCompanyAndConstraint(final ByteString companyId, ConstrainedQuery query) {
        // The three callbacks below each build their own parameter map; the "query" key carries
        // the paging and filter constraint to the SQL.
        ConstrainedQueryResult<VirusChest> result = getDaoManager().processConstrainedQuery(
                getMyBatisDao(), query, new ConstrainedQueryFetcher<VirusChest>() {
                    @Override
                    public List<VirusChest> getData(ConstrainedParam constrainedParam) {
                        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                                "companyId", companyId,
                                "query", constrainedParam);
                        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT, parameters);
                    }

                    @Override
                    public int getConstrainedCount(ConstrainedParam constrainedParam) {
                        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                                "companyId", companyId,
                                "query", constrainedParam);
                        // The count statement's result is cast to int, so it must come back as an
                        // Integer.
                        return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
                    }

                    @Override
                    public int getTotalCount() {
                        // The total ignores the constraint and passes the bare companyId as the
                        // only parameter.
                        return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_COUNT, companyId);
                    }
                }
        );
        return result;
    }

    /**
     * Get Virus Chest item by company, station and query condition
     *
     * @param companyId id of the company
     * @param stationId id of the station
     * @param query     constrained query
     * @return paged result
     */
    @Override
    public ConstrainedQueryResult<VirusChest> getByCompanyAndStationAndConstraint(final ByteString companyId,
                                                                                 final ByteString stationId,
                                                                                 final ConstrainedQuery query) {
        ConstrainedQueryResult<VirusChest> result = getDaoManager().processConstrainedQuery(
                getMyBatisDao(), query, new ConstrainedQueryFetcher<VirusChest>() {
                    @Override
                    public List<VirusChest> getData(ConstrainedParam constrainedParam) {
                        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                                "companyId", companyId,
                                SQL_PARAM_STATION_ID, stationId,
                                "query", constrainedParam);
                        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_AND_CONSTRAINT, parameters);
                    }

                    @Override
                    public int getConstrainedCount(ConstrainedParam constrainedParam) {
                        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                                "companyId", companyId,
                                SQL_PARAM_STATION_ID, stationId,
                                "query", constrainedParam);
                        // Same filter as getData but counted, so the caller can report how many
                        // rows match across all pages.
                        return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_AND_CONSTRAINT_COUNT, parameters);
                    }

                    @Override
                    public int getTotalCount() {
                        // The map is typed ByteString because both of its values are ids.
                        ImmutableMap<String, ByteString> parameters = ImmutableMap.of(
                                "companyId", companyId,
                                SQL_PARAM_STATION_ID, stationId);
                        return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_STATION_COUNT, parameters);
                    }
                }
        );
        return result;
    }

    /**
     * Get Virus Chest item by station id and array of chest idents
     *
     * @param stationId    id of the station
     * @param virusIdentList List of request Chest Idents
     * @return matching Virus Chest items
     */
    @Override
    public List<VirusChest> getByStationAndVirusChestIdentList(final ByteString stationId, List<Long> virusIdentList) {
        // The whole ident list goes in as one parameter for the mapper to expand; the result holds
        // only rows for this station whose ident is in the list.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_STATION_ID, stationId,
                SQL_PARAM_IDENT_LIST, virusIdentList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_AND_IDENT_LIST, parameters);
    }

    /**
     * Update Virus chest status
     *
     * @param virusChest Virus chest object
     * @param expectedVersion  Expected Version
     * @return Updated object
     */
    @Override
    public VirusChest updateVirusChestStatus(VirusChest virusChest, long expectedVersion) {
        // The versioned update runs through updateVirusChestProperty with the status statement.
        return updateVirusChestProperty(SQL_QUERY_UPDATE_ONE_VIRUSCHEST_STATUS, virusChest, expectedVersion);
    }

    /**
     * Batch update Virus chest
     *
     * @param virusChests List of Virus Chest
     * @return List of Virus Chest objects updated
     */
    @Override
    public List<VirusChest> batchUpdateVirusChestStatus(List<VirusChest> virusChests) {
        // Items are updated one at a time, each with its own version check.
        return batchUpdateVirusChestProperty(SQL_QUERY_UPDATE_ONE_VIRUSCHEST_STATUS, virusChests);
    }

    /**
     * Get Virus Chest item count by station and Unread Status
     *
     * @param stationId id of the station
     * @param unread  unread status value
     * @return Number of Virus chest for given unread status
     */
    @Override
    public int getCountByStationAndUnRead(final ByteString stationId, short unread) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_STATION_ID, stationId,
                SQL_PARAM_UNREAD, unread);
        // The cast unboxes the mapper's count into the int return, so the statement must yield an
        // Integer.
        return (Integer) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION_AND_UNREAD, parameters);
    }

    /**
     * Mark as Read Virus chest
     *
     * @param virusChests List of Virus Chest
     * @return List of Virus Chest objects updated
     */
    @Override
    public List<VirusChest> markAsRead(List<VirusChest> virusChests) {
        // Target unread value 0 marks the items read.
        return batchUpdateVirusChestPropertyUnread(SQL_QUERY_UPDATE_ONE_VIRUSCHEST_UNREAD, (short) 0, virusChests);
    }

    /**
     * Mark as unread Virus chest
     *
     * @param virusChests List of Virus Chest
     * @return List of Virus Chest objects updated
     */
    @Override
    public List<VirusChest> markAsUnRead(List<VirusChest> virusChests) {
        // Target unread value 1 marks the items unread.
        return batchUpdateVirusChestPropertyUnread(SQL_QUERY_UPDATE_ONE_VIRUSCHEST_UNREAD, (short) 1, virusChests);
    }

    @Override
    public void deleteHardByStation(ByteString stationId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
        // Removes every row for the station through the mapper statement, with no version check.
        getMyBatisDao().delete(SQL_QUERY_DELETE_HARD_BY_STATION_ID, parameters);
    }

    /**
     * Only items whose unread value differs from the target are written, so the result can be
     * shorter than the input. For example, with unread values 1, 0, 1 and markAsRead (target 0),
     * the second item is skipped: two updates run and two objects come back.
     */
    private List<VirusChest> batchUpdateVirusChestPropertyUnread(final String query, final short unread, List<VirusChest> virusChests) {
        final List<VirusChest> updatedRecords = new ArrayList<>(virusChests.size());
        for (final VirusChest item : virusChests) {
            if (item.getUnread() == unread) {
                // An item already in the target state gets no update and no version check, and it
                // is left out of the result.
                continue; //nothing to do
            }
            // The target value goes into the statement as its own "unread" key rather than being
            // set on the item, so the item passed in keeps its previous unread value.
            VirusChest updated = getDaoManager().updateInStorage(item, new VersionedDaoMethod<VirusChest>() {
                @Override
                public int execute(VirusChest methodDto, long expectedVersion) {
                    ImmutableMap<String, Object> parameters = ImmutableMap.of(
                            "obj", methodDto,
                            SQL_PARAM_UNREAD, unread,
                            "expectedVersion", expectedVersion);
                    // The affected-row count goes back to updateInStorage.
                    return getMyBatisDao().update(query, parameters);
                }
            });
            // What is stored is the object that updateInStorage returns, not the input item.
            updatedRecords.add(updated);
        }
        return updatedRecords;
    }


    /**
     * Shared helper for single-object versioned updates with a given statement id.
     */
    private VirusChest updateVirusChestProperty(final String query, final VirusChest virusChest, final long expectedVersion) {
        VirusChest updated = getDaoManager().updateInStorage(virusChest, new VersionedDaoMethod<VirusChest>() {
            @Override
            public int execute(VirusChest methodDto, long expectedVersion) {
                // The expectedVersion in this map is the callback's own argument, supplied by
                // updateInStorage; it shadows the enclosing method's parameter of the same name.
                ImmutableMap<String, Object> parameters = ImmutableMap.of(
                        "obj", methodDto,
                        "expectedVersion", expectedVersion);
                return getMyBatisDao().update(query, parameters);
            }
        });
        return updated;
    }


    /**
     * Updates every item, with no skip test, so the result matches the input one to one and in the
     * same order.
     */
    private List<VirusChest> batchUpdateVirusChestProperty(final String query, List<VirusChest> virusChests) {
        // Presized to the input length, since every item produces one entry.
        final List<VirusChest> updatedRecords = new ArrayList<>(virusChests.size());
        for (VirusChest virusChest : virusChests) {
            VirusChest updated = getDaoManager().updateInStorage(virusChest, new VersionedDaoMethod<VirusChest>() {
                @Override
                public int execute(VirusChest methodDto, long expectedVersion) {
                    ImmutableMap<String, Object> parameters = ImmutableMap.of(
                            "obj", methodDto,
                            "expectedVersion", expectedVersion);
                    return getMyBatisDao().update(query, parameters);
                }
            });
            // Updates run separately, so items already written stay updated if a later item's
            // update throws.
            updatedRecords.add(updated);
        }
        return updatedRecords;
    }
}
