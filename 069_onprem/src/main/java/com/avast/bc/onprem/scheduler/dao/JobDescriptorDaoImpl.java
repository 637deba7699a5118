/*
 * Database-backed JobDescriptorDao built on the shared MyBatis CRUD base class. getAll runs the
 * selectAll statement of the mapper this DAO is bound to, and fetchNamespace names that mapper.
 */
package com.avast.bc.onprem.scheduler.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class JobDescriptorDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, JobDescriptorRecord> implements JobDescriptorDao {

    private static final String SQL_QUERY_SELECT_ALL = "selectAll";

    @Inject
    public JobDescriptorDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        // The record class passed here is the persistable type the base class works with;
        // getPersistableClass returns the same class.
        super(JobDescriptorRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public List<JobDescriptorRecord> getAll() {
        // Returns every row the selectAll statement yields, so the mapper must define a statement
        // with exactly that id.
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_ALL);
    }

    @Override
    public Class<JobDescriptorRecord> getPersistableClass() {
        return JobDescriptorRecord.class;
    }

    @Override
    protected String fetchNamespace() {
        // Must match the namespace declared by the MyBatis mapper for job descriptors, or the
        // statements above cannot be found.
        return "com.avast.bc.scheduler.mybatis.JobDescriptorMapper";
    }
}
