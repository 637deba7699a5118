/*
 * Implements that contract on MyBatis. getByCompany runs a named statement through the base
 * class's MyBatis DAO, and fetchNamespace names the mapper that holds that statement. The
 * injection framework builds it with the shared MyBatis configuration, DAO manager and transaction
 * client, which the constructor passes to the base class.
 */
package com.avast.bc.legacy.status.impl.dao;

import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.legacy.status.impl.dto.CompanyMigration;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyMigrationDaoImpl extends PlainAbstractCrudDao<CompanyMigration> implements CompanyMigrationDao {

    /**
     * Statement id expected in the mapper, so renaming either side breaks getByCompany.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectOneByCompany";

    @Inject
    public CompanyMigrationDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient) {
        super(CompanyMigration.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyMigrationMapper";
    }

    @Override
    public CompanyMigration getByCompany(ByteString companyId) {
        // The map key must match the parameter name that the mapper statement refers to.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY, parameters);
    }
}
