/*
 * Stores and reads companies through MyBatis statements in the CompanyMapper namespace. Each
 * method names a statement by constant and passes its parameters as an immutable map, whose keys
 * must match the parameter names the statement uses. Constrained group queries and versioned
 * profile updates are handed to the DAO manager together with anonymous callbacks built here,
 * which run the actual statements. An injected clock supplies the closing time when disable is
 * called without one.
 */
package com.avast.bc.company.impl.dao;

import com.avast.bc.company.model.Company;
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

import java.time.Clock;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named("businessCompanyDaoImpl")
public class CompanyDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, Company> implements CompanyDao {

    /**
     * Each statement id below must match a statement in the mapper namespace returned by
     * fetchNamespace.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT = "selectByCompanyGroupAndConstraint";

    private static final String SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT_COUNT =
        "selectByCompanyGroupAndConstraintCount";
    
    private static final String SQL_QUERY_SELECT_BY_COMPANY_GROUP_COUNT =
            "selectByCompanyGroupCount";
    
    private static final String SQL_QUERY_SELECT_BY_COMPANY_GROUP =
            "selectByCompanyGroup";

    private static final String SQL_QUERY_SELECT_AVM_ACCOUNT_ID = "selectAvmAccountId";

    private static final String SQL_QUERY_DISABLE_COMPANY = "disableCompany";

    private static final String SQL_QUERY_UPDATE_PROFILE = "updateCompanyProfile";

    private static final String SQL_QUERY_SET_PROFILE_WAS_SEEN = "profileWasSeen";

    private static final String SQL_QUERY_SET_INSTALL_FILE_WAS_DOWNLOADED = "installationFileDownloaded";

    private static final String SQL_QUERY_COUNT = "count";

    private static final String SQL_QUERY_DELETE_COMPANY = "hardDelete";

    /**
     * Parameter key for the closing timestamp sent to the disable statement.
     */
    private static final String SQL_PARAM_CLOSED = "closed";
    
    private static final String SQL_PARAM_AVM_ACCOUNT_KEY = "avmAccountKey";
    
    private static final String SQL_QUERY_SELECT_BY_AVM_ACCOUNT_KEY =
    	"selectByAvmAccountKey";
    
    /**
     * Source of the closing timestamp for disable(companyId); the no-argument constructor leaves
     * it null, so that overload relies on the injected constructor.
     */
    private Clock clock;

    /**
     * Builds an instance without MyBatis wiring or a clock; only the entity class reaches the base
     * class.
     */
    public CompanyDaoImpl() {
        super(Company.class);
    }

    /**
     * Injection constructor: hands the persistence collaborators to the base class and keeps the
     * clock.
     */
    @Inject
    public CompanyDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
        TransactionClient transactionClient, Clock clock) {
        super(Company.class, myBatisConfiguration, daoManager, transactionClient);
        this.clock = clock;
    }

    /**
     * Returns the fully qualified mapper namespace that holds this DAO's statements.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyMapper";
    }

    @Override
    public Company getByCompanyGroup(ByteString companyGroupId) {
        // The key must be companyGroupId because the statement reads that name; a single company
        // is expected for the group.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyGroupId", companyGroupId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_GROUP, parameters);
    }

    @Override
    public Company getByAvmAccountKey(String avmAccountKey) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_AVM_ACCOUNT_KEY, avmAccountKey);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_AVM_ACCOUNT_KEY, parameters);
    }

    @Override
    public ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(ByteString companyGroupId,
        ConstrainedQuery query) {
        // The anonymous fetcher gives the DAO manager three group-scoped queries. companyGroupId
        // is captured from the enclosing method, so each callback stays within that one group.
        ConstrainedQueryResult<Company> result =
            getDaoManager().processConstrainedQuery(getMyBatisDao(), query, new ConstrainedQueryFetcher<Company>() {

                @Override
                public List<Company> getData(ConstrainedParam param) {
                    // The data and constrained-count statements both receive the group id and the
                    // constraint parameter under the key query.
                    ImmutableMap<String, Object> parameters =
                        ImmutableMap.of("companyGroupId", companyGroupId, "query", param);
                    return getMyBatisDao()
                        .selectList(SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT, parameters);
                }

                @Override
                public int getConstrainedCount(ConstrainedParam param) {
                    ImmutableMap<String, Object> parameters =
                        ImmutableMap.of("companyGroupId", companyGroupId, "query", param);
                    return getMyBatisDao()
                        .selectOne(SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT_COUNT, parameters);
                }

                // The total ignores the constraint and passes the bare group id, not a map, as the
                // statement parameter.
                @Override
                public int getTotalCount() {
                    return getMyBatisDao()
                            .selectOne(SQL_QUERY_SELECT_BY_COMPANY_GROUP_COUNT, companyGroupId);
                }
            });
        return result;
    }

    /**
     * Companies do not offer this lookup; every call throws UnsupportedOperationException.
     */
    @Override
    public ConstrainedQueryResult<Company> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        throw new UnsupportedOperationException("getByCompanyAndConstraint is not supported for Company object.");
    }

    @Override
    public String getAvmAccountId(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("id", companyId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_AVM_ACCOUNT_ID, parameters);
    }

    @Override
    public void disable(ByteString companyId) {
        // Stamps the closing time from the injected clock in epoch milliseconds; for example, a
        // clock one second after the epoch gives closed = 1000.
        disable(companyId, clock.millis());
    }

    @Override
    public void disable(ByteString companyId, long closed) {
        // Sends id and closed to the disableCompany statement; the update count is discarded, so
        // an unknown id passes without error.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("id", companyId, SQL_PARAM_CLOSED, closed);
        getMyBatisDao().update(SQL_QUERY_DISABLE_COMPANY, parameters);
    }

    @Override
    public Company updateProfile(Company company) {
        // Optimistic update: the DAO manager supplies the expected version, and the statement
        // receives both the company as obj and that version. It returns the affected row count to
        // the manager.
        return getDaoManager().updateInStorage(company, new VersionedDaoMethod<Company>() {

            @Override
            public int execute(Company company, long expectedVersion) {
                return getMyBatisDao().update(SQL_QUERY_UPDATE_PROFILE,
                    ImmutableMap.of("obj", company, "expectedVersion", expectedVersion));

            }
        });
    }

    @Override
    public void companyProfileWasSeen(ByteString companyId) {
        // Marks the profile as seen for the id; the row count is not used.
        getMyBatisDao().update(SQL_QUERY_SET_PROFILE_WAS_SEEN, ImmutableMap.of("id", companyId));
    }

    @Override
    public void installationFileDownloaded(ByteString companyId) {
        // Records the installation download for the id; the row count is not used.
        getMyBatisDao().update(SQL_QUERY_SET_INSTALL_FILE_WAS_DOWNLOADED, ImmutableMap.of("id", companyId));
    }

    @Override
    public int count() {
        // Counts all companies with a statement that takes no parameter.
        return getMyBatisDao().selectOne(SQL_QUERY_COUNT);
    }

    @Override
    public int hardDelete(Company company) {
        // Deletes by the company's id alone and returns the number of deleted rows.
        return getMyBatisDao().delete(SQL_QUERY_DELETE_COMPANY, ImmutableMap.of("id", company.getId()));
    }
}
