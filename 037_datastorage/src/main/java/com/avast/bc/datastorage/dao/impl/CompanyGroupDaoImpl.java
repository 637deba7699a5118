/*
 * Manages CompanyGroup records through the CompanyGroupMapper namespace and rejects company-scoped
 * constrained queries; all other operations come from the base class.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyGroupDao;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * DAO component to manage {@link CompanyGroup} objects.
 *
 */
@Named
public class CompanyGroupDaoImpl extends PlainAbstractCrudDao<CompanyGroup> implements CompanyGroupDao {

    /**
     * This is the only constructor, so unlike several DAOs here this one cannot be created without
     * its MyBatis configuration, DaoManager and transaction client.
     */
    @Inject
    public CompanyGroupDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(CompanyGroup.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyGroupMapper";
    }

    /**
     * Always throws UnsupportedOperationException, so this DAO cannot list company groups per
     * company.
     */
    @Override
    public ConstrainedQueryResult<CompanyGroup> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        throw new UnsupportedOperationException("getByCompanyAndConstraint is not supported for CompanyGroup object.");
    }
}
