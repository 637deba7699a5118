/*
 * Company group DAO backed by MyBatis. CRUD behaviour comes from the base class, which receives
 * the entity class, configuration, DAO manager and transaction client through injection. This
 * class only supplies the mapper namespace and rejects constrained queries.
 */
package com.avast.bc.companygroup;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named("businessCompanyGroupDaoImpl")
public class CompanyGroupDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, CompanyGroup> implements CompanyGroupDao {

    @Inject
    public CompanyGroupDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(CompanyGroup.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Returns the MyBatis mapper namespace used for company group statements.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyGroupMapper";
    }

    @Override
    public ConstrainedQueryResult<CompanyGroup> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery q) {
        // Every call fails, whatever the arguments, so callers cannot use constrained lookups for
        // company groups through this implementation.
        throw new UnsupportedOperationException("getByCompanyAndConstraint is not supported for CompanyGroup object.");
    }
}
