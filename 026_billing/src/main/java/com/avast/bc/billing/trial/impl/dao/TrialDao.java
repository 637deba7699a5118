/*
 * Data access for trial records, built on an inherited CRUD base typed to DbTrial with ByteString
 * ids. It adds two company-scoped lookups, which pass named-parameter maps to mapped statements in
 * the namespace returned by fetchNamespace. The map keys used here must match the parameter names
 * in that mapper.
 */
package com.avast.bc.billing.trial.impl.dao;

import com.avast.bc.billing.trial.model.DbTrial;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TrialDao extends BusinessConsoleAbstractCrudDao<ByteString, DbTrial> implements CrudDao<ByteString, DbTrial> {

  private static final String SQL_QUERY_TRIAL_BY_COMPANY = "selectByCompany";
  private static final String SQL_QUERY_TRIAL_BY_COMPANY_AND_LICENSE = "selectByCompanyAndProductEdition";
  /**
   * Map key for the edition in the second lookup; the companyId key is written inline in both
   * queries.
   */
  private static final String SQL_PARAM_PRODUCT_EDITION = "productEdition";

  @Inject
  public TrialDao(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
    super(DbTrial.class, myBatisConfiguration, daoManager, transactionClient);
  }

  @Override
  protected String fetchNamespace() {
    return "com.avast.bc.datastorage.mybatis.mapper.TrialMapper";
  }

  /**
   * Returns every trial row of the company, across all product editions.
   */
  public List<DbTrial> getByCompany(ByteString companyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
    return getMyBatisDao().selectList(SQL_QUERY_TRIAL_BY_COMPANY, parameters);
  }

  public Optional<DbTrial> getByCompanyAndProductEdition(ByteString companyId, ProductEdition productEdition) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_PRODUCT_EDITION, productEdition);
    // A null result from selectOne, meaning no matching row, becomes an empty Optional.
    return Optional.ofNullable(getMyBatisDao().selectOne(SQL_QUERY_TRIAL_BY_COMPANY_AND_LICENSE, parameters));
  }

}
