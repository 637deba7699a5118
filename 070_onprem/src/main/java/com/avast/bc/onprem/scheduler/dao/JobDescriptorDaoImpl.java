/*
 * Database-backed job descriptor DAO built on the shared MyBatis CRUD base. It adds getAll through
 * a mapper statement and names the mapper namespace the base class uses to resolve its statements.
 */
package com.avast.bc.onprem.scheduler.dao;

import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class JobDescriptorDaoImpl extends PlainAbstractCrudDao<JobDescriptorRecord> implements JobDescriptorDao {
  /**
   * A statement id inside the namespace returned by fetchNamespace, so the mapper must define a
   * statement with this id.
   */
  private static final String SQL_QUERY_SELECT_ALL = "selectAll";

  @Inject
  public JobDescriptorDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
      TransactionClientImpl transactionClient) {
    super(JobDescriptorRecord.class, myBatisConfiguration, daoManager, transactionClient);
  }

  @Override
  public List<JobDescriptorRecord> getAll() {
    // Returns every row the mapper statement selects, with no filtering by company or validity
    // done here.
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_ALL);
  }

  @Override
  public Class<JobDescriptorRecord> getPersistableClass() {
    return JobDescriptorRecord.class;
  }

  @Override
  protected String fetchNamespace() {
    // The base class presumably resolves its CRUD statement ids under this mapper namespace.
    return "com.avast.bc.scheduler.mybatis.JobDescriptorMapper";
  }
}
