/*
 * Reads and writes Company records through the CompanyMapper namespace. Paged, constrained listing
 * per company group runs through DaoManager.processConstrainedQuery, which receives callbacks for
 * the data page, the filtered count and the unfiltered total. Detail reads return CompanyDetail
 * rows, and updateProfile goes through the versioned updateInStorage path. The other updates run a
 * single statement directly, with no version check, and discard the row count.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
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

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyDaoImpl extends PlainAbstractCrudDao<Company> implements CompanyDao {
    /**
     * Statement ids resolved inside the namespace from fetchNamespace; CompanyContextLookupDaoImpl
     * also reads that namespace through a throwaway instance.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT = "selectByCompanyGroupAndConstraint";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT_COUNT = "selectByCompanyGroupAndConstraintCount";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_GROUP_COUNT = "selectByCompanyGroupCount";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_GROUP = "selectDetailByCompanyGroup";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_ID = "selectDetailByCompanyId";
    private static final String SQL_QUERY_DISABLE_COMPANY = "disableCompany";
    private static final String SQL_QUERY_UPDATE_PROFILE = "updateCompanyProfile";
    private static final String SQL_QUERY_BILLING_SETTINGS = "updateBillingSettings";
    private static final String SQL_QUERY_SET_PROFILE_WAS_SEEN = "profileWasSeen";
    private static final String SQL_QUERY_SET_INSTALL_FILE_WAS_DOWNLOADED = "installationFileDownloaded";
    private static final String SQL_QUERY_COUNT = "count";

    /**
     * No-argument constructor; CompanyContextLookupDaoImpl creates an instance this way only to
     * call fetchNamespace.
     */
    public CompanyDaoImpl() {
        super(Company.class);
    }

    @Inject
    public CompanyDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(Company.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyMapper";
    }

    /**
     * companyGroupId is final so the anonymous fetcher can capture it; the data callback and the
     * filtered-count callback both pass the group id plus the ConstrainedParam under the query
     * key.
     */
    public ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(final ByteString companyGroupId, ConstrainedQuery query) {

        ConstrainedQueryResult<Company> result = getDaoManager().processConstrainedQuery(getMyBatisDao(), query, new ConstrainedQueryFetcher<Company>() {

            @Override
            public List<Company> getData(ConstrainedParam param) {
                ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyGroupId", companyGroupId,
                        "query", param);

                return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT, parameters);
            }

            @Override
            public int getConstrainedCount(ConstrainedParam param) {
                ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyGroupId", companyGroupId,
                        "query", param);

                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT_COUNT, parameters);
            }

            @Override
            public int getTotalCount() {
                // The total count ignores the constraints and passes the bare group id as the
                // statement parameter instead of a map.
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_GROUP_COUNT, companyGroupId);
            }

        });

        return result;
    }

    /**
     * Constrained queries for companies exist only per company group; the company-scoped variant
     * always throws.
     */
    @Override
    public ConstrainedQueryResult<Company> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        throw new UnsupportedOperationException("getByCompanyAndConstraint is not supported for Company object.");
    }

    /**
     * Returns the detail view of every company in the group; getDetail below returns the detail
     * view of one company.
     */
    public List<CompanyDetail> getDetailByCompanyGroup(ByteString companyGroupId) {

        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyGroupId", companyGroupId);

        return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_GROUP, parameters);
    }

    public CompanyDetail getDetail(ByteString companyId) {

        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("id", companyId);

        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_ID, parameters);
    }

    /**
     * Runs the disable statement directly with no version check; the affected-row count is
     * discarded, so disabling an unknown id reports nothing.
     */
    public void disable(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("id", companyId);
        getMyBatisDao().update(SQL_QUERY_DISABLE_COMPANY, parameters);
    }

    /**
     * Unlike the direct updates, this goes through updateInStorage; the statement receives the
     * company passed to execute under obj and the version passed to execute as expectedVersion.
     */
    public Company updateProfile(Company company) {
        return getDaoManager().updateInStorage(company, new VersionedDaoMethod<Company>() {

            @Override
            public int execute(Company company, long expectedVersion) {
                return getMyBatisDao().update(SQL_QUERY_UPDATE_PROFILE,
                        ImmutableMap.<String, Object>of("obj", company, "expectedVersion", expectedVersion));
            }
        });
    }

    /**
     * Writes billing settings without a version check and returns nothing, so the caller gets no
     * updated entity back.
     */
    public void updateBillingSettings(Company company) {
        getMyBatisDao().update(SQL_QUERY_BILLING_SETTINGS, ImmutableMap.<String, Object>of("obj", company));
    }

    /**
     * Both flag updates below take only the company id and discard the row count.
     */
    public void companyProfileWasSeen(ByteString companyId) {
        getMyBatisDao().update(SQL_QUERY_SET_PROFILE_WAS_SEEN, ImmutableMap.<String, Object>of("id", companyId));
    }

    public void installationFileDownloaded(ByteString companyId) {
        getMyBatisDao().update(SQL_QUERY_SET_INSTALL_FILE_WAS_DOWNLOADED, ImmutableMap.<String, Object>of("id", companyId));
    }

    /**
     * Runs the count statement with no parameter.
     */
    public int count() {
        return getMyBatisDao().selectOne(SQL_QUERY_COUNT);
    }

}
