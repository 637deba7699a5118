/*
 * Implements the company service on MyBatis DAOs, where most calls delegate straight to CompanyDao
 * and a missing row becomes an exception or an empty Optional. The inherited CRUD operations work
 * on the same DAO through getDao. Active-company lookups read the company group id from the
 * current shard execution context and then load the company of that group. The strict variant
 * throws when no company is found; the lenient one first checks that the company group exists. The
 * whole class is a transactional bean except companyGroupIdFromShardContext, which touches no
 * storage.
 */
package com.avast.bc.company.impl;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.companygroup.CompanyGroupDao;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.dao.service.AbstractCrudService;
import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.exceptions.PersistenceException;

@Named
@SpringTransactional
public class CompanyServiceImpl extends AbstractCrudService<ByteString, Company> implements CompanyService {

    private final CompanyDao companyDao;
    private final CompanyGroupDao companyGroupDao;

    @Inject
    public CompanyServiceImpl(CompanyDao companyDao, CompanyGroupDao companyGroupDao) {
        this.companyDao = companyDao;
        this.companyGroupDao = companyGroupDao;
    }

    /**
     * Supplies the DAO that all inherited AbstractCrudService operations use.
     */
    @Override
    protected CompanyDao getDao() {
        return companyDao;
    }

    @Override
    public Company get(ByteString id) {
        return super.get(id);
    }

    @Override
    public String getAvmAccountId(ByteString companyId) {
        return companyDao.getAvmAccountId(companyId);
    }

    @Override
    public ShardAwareId getAvmAccountShardAwareId(ByteString companyId) {
        // Parses the stored account id string into a ShardAwareId; what happens for a company with
        // no account id is left to ShardAwareId.fromString.
        String accountWebId = getAvmAccountId(companyId);
        return ShardAwareId.fromString(accountWebId);
    }

    @Override
    public Optional<Company> getByAvmAccountKey(String avmAccountKey) {
        return Optional.ofNullable(companyDao.getByAvmAccountKey(avmAccountKey));
    }

    /**
     * Closed means not enabled; company must not be null.
     */
    @Override
    public boolean isCompanyClosed(Company company) {
        return !company.isEnabled();
    }

    @Override
    public boolean isCompanyClosed(ByteString companyId) {
        // Unlike the Company overload, an unknown id is an error here, not a closed company.
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");

        final Company company = companyDao.get(companyId);
        if (company == null) {
            throw new BusinessConsoleException(String.format("Company does not exist. companyId[%s]", IdUtil.idAsString(companyId)));
        }
        return !company.isEnabled();
    }

    @Override
    @NotTransactional
    public <T> T companyGroupIdFromShardContext(ShardContext<T> shardContext) {
        // Returns the context value as is; T is chosen by the caller, so a wrong type only shows
        // up as a ClassCastException where the result is used.
        return shardContext.getValue();
    }

    @Override
    public ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery constrainedQuery) {
        return companyDao.getByCompanyGroupAndConstraint(companyGroupId, constrainedQuery);
    }

    @Override
    public Company getByCompanyGroup(ByteString companyGroupId) {
        Company company = companyDao.getByCompanyGroup(companyGroupId);
        if (company == null) {
            // A missing company is reported as an internal server error, not as a not-found case.
            throw new BusinessConsoleException(BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR, String.format("No company found using companyGroupId [%s]", IdUtil.idAsString(companyGroupId)));
        }
        return company;
    }

    @Override
    public void disable(ByteString id) {
        companyDao.disable(id);
    }

    @Override
    public void updateCompanyWithAvMId(ByteString companyId, String avmAccountId) {
        // Read-modify-write of the whole company row: only the account id changes and the other
        // fields are written back as read; companyId must refer to an existing company.
        final Company company = companyDao.get(companyId);
        company.setAvmAccountId(avmAccountId);

        companyDao.update(company);
    }

    @Override
    public Company activeCompany() {
        ShardExecutionContext executionContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
        // The shard context value is expected to be the company group id as a ByteString.
        ByteString companyGroupId = (ByteString) companyGroupIdFromShardContext(executionContext.getShardContext());
        return getByCompanyGroup(companyGroupId);
    }

    @Override
    public Optional<Company> getActiveCompanyIfExists() {
        ShardExecutionContext executionContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
        ByteString companyGroupId = (ByteString) companyGroupIdFromShardContext(executionContext.getShardContext());

        // A persistence failure while reading the group is treated like a missing group, so the
        // method returns empty instead of failing.
        CompanyGroup companyGroup = null;
        try {
            companyGroup = companyGroupDao.get(companyGroupId);
        } catch (PersistenceException ex) {
            // silently do nothing
        }
        if (companyGroup == null) {
            return Optional.empty();
        }
        // The group may exist without a company, which also yields empty.
        Company company = companyDao.getByCompanyGroup(companyGroupId);
        return Optional.ofNullable(company);
    }
}
