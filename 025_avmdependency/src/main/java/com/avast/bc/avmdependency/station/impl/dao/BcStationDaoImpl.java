/*
 * Reads station rows through MyBatis statements in the StationMapper namespace, returning Station
 * entities for migration or StationView projections. The constrained lookup builds an anonymous
 * fetcher with three callbacks that run the page, filtered-count and total-count statements. It
 * hands that fetcher and a StationViewConstrainedQueryMapping configuration to the DAO manager,
 * which makes the calls. Parameters travel as maps keyed by the names the statements read, and the
 * page and its count get the same keys so both describe the same rows.
 */
package com.avast.bc.avmdependency.station.impl.dao;

import com.avast.bc.avmdependency.station.model.StationView;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BcStationDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, StationView> implements BcStationDao {

    /**
     * Statement ids for the constrained view; the page and constrained-count statements must get
     * matching parameters.
     */
    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT = "selectViewByCompanyAndConstraint";
    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectViewByCompanyAndConstraintCount";
    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_COUNT = "selectViewByCompanyCount";
    private static final String SQL_QUERY_SELECT_VIEW_BY_STATION_ID = "selectViewByStationId";

    /**
     * Map keys read by the view statements; the product group key is added only when a group id is
     * given.
     */
    private static final String SQL_PARAM_PRODUCT_GROUP_ID = "productGroupId";
    private static final String SQL_PARAM_PATCH_FILTER = "withValidPatchLicenseOnly";

    @Inject
    public BcStationDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(StationView.class, myBatisConfiguration, daoManager, transactionClient);
    }

    // region Database operation methods
    // -------------------------------------------------------------------------------------------
    // DATABASE OPERATION METHODS
    // -------------------------------------------------------------------------------------------

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.avmdependency.station.StationMapper";
    }

    // region Get operations
    // -------------------------------------------------------------------------------------------
    // GET OPERATIONS
    // -------------------------------------------------------------------------------------------

    @Override
    public List<Station> getForMigrationByCompanyId(ByteString id, EndpointService service) {
        // ImmutableMap.of rejects null values, so a null id throws here, and a null service throws
        // first at name(); the service goes in as its enum constant name.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", id,
                "serviceType", service.name());

        return getMyBatisDao().selectList("selectForMigrationByCompanyId", parameters);
    }

    @Override
    public ConstrainedQueryResult<StationView> getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery param) {
        // Passes no product group and a false patch-license filter, so the productGroupId key is
        // left out and withValidPatchLicenseOnly is false.
        return getViewByCompanyAndConstraint(companyId, param, null, false);
    }

    private ConstrainedQueryResult<StationView> getViewByCompanyAndConstraint(ByteString companyId,
            ConstrainedQuery param, Integer productGroupId, boolean withValidPatchLicenseOnly) {
        MappingConfiguration mappingConfiguration =
                new MappingConfiguration("StationViewConstrainedQueryMapping", StationView.class);

        // The manager calls these callbacks; each one captures companyId, productGroupId and the
        // filter flag from the enclosing call, and the param it receives shadows the outer
        // ConstrainedQuery.
        ConstrainedQueryFetcher<StationView> fetcher = new ConstrainedQueryFetcher<StationView>() {
            @Override
            public List<StationView> getData(ConstrainedParam param) {
                Map<String, Object> parameters = ImmutableMap.of(
                        "companyId", companyId,
                        "query", param,
                        SQL_PARAM_PATCH_FILTER, withValidPatchLicenseOnly);

                if (productGroupId != null) {
                    // An ImmutableMap cannot be changed, so it is copied into a HashMap before the
                    // group key is added; for example, productGroupId 7 gives four keys, while
                    // null keeps three.
                    parameters = new HashMap<>(parameters);
                    parameters.put(SQL_PARAM_PRODUCT_GROUP_ID, productGroupId);
                }

                return getMyBatisDao().selectList(BcStationDaoImpl.SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT,
                        parameters);
            }

            @Override
            public int getConstrainedCount(ConstrainedParam param) {
                // Built the same way as in getData so the count covers the same filtered rows as
                // the page.
                Map<String, Object> parameters = ImmutableMap.of(
                        "companyId", companyId,
                        "query", param,
                        SQL_PARAM_PATCH_FILTER, withValidPatchLicenseOnly);

                if (productGroupId != null) {
                    parameters = new HashMap<>(parameters);
                    parameters.put(SQL_PARAM_PRODUCT_GROUP_ID, productGroupId);
                }

                return getMyBatisDao().selectOne(BcStationDaoImpl.SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT_COUNT,
                        parameters);
            }

            @Override
            public int getTotalCount() {
                // Counts by companyId alone, ignoring the query, the product group and the
                // patch-license filter.
                return getMyBatisDao().selectOne(BcStationDaoImpl.SQL_QUERY_SELECT_VIEW_BY_COMPANY_COUNT, companyId);
            }
        };

        // Delegates paging and counting to the DAO manager, passing the mapping configuration and
        // the fetcher.
        return getDaoManager().processCustomObjectConstrainedQuery(getMyBatisDao(), param, mappingConfiguration,
                        fetcher, true);
    }

    @Override
    public StationView getViewByStationId(ByteString id) {
        // Asks only for valid rows; a null id throws from ImmutableMap.of before any query runs.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "id", id,
                "validOnly", true);

        return getMyBatisDao().selectOne(BcStationDaoImpl.SQL_QUERY_SELECT_VIEW_BY_STATION_ID, parameters);
    }

    // endregion
}
