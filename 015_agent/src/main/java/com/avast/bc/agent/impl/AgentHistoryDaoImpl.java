/*
 * Implements the agent history DAO on MyBatis by forwarding each call to a named mapped statement
 * in a fixed mapper namespace. The reinstall queries pass a company id and a customProperty1 value
 * in a map, and the insert passes the history object itself.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.AgentHistory;
import com.avast.bc.device.model.DeviceReinstallView;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AgentHistoryDaoImpl extends BusinessConsoleAbstractCrudDao<UUID, AgentHistory>
    implements AgentHistoryDao {

  /**
   * These names must match the statement ids in the mapper namespace below, or the calls fail at
   * run time.
   */
  private static final String SQL_INSERT_AGENT_HISTORY = "insertHistory";
  private static final String SQL_SELECT_REINSTALL_COUNT = "getReinstallCount";
  private static final String SQL_SELECT_REINSTALL_VIEW = "getReinstallView";

  private static final String SQL_PARAM_COMPANY_ID = "companyId";
  /**
   * customProperty1 is bound under the key uniqueId, so the mapper refers to it by that name.
   */
  private static final String SQL_PARAM_UNIQUE_ID = "uniqueId";


  @Override
  protected String fetchNamespace() {
    return "com.avast.bc.datastorage.mybatis.mapper.AgentHistoryMapper";
  }

  @Inject
  public AgentHistoryDaoImpl(MyBatisConfiguration myBatisConfiguration,
      DaoManager<UUID> daoManager, TransactionClient transactionClient) {
    // The entity class and UUID key type are handed to the shared CRUD base, which supplies
    // getMyBatisDao.
    super(AgentHistory.class, myBatisConfiguration, daoManager, transactionClient);
  }

  @Override
  public void insertHistory(AgentHistory history) {
    getMyBatisDao().insert(SQL_INSERT_AGENT_HISTORY, history);
  }

  @Override
  public Integer getReinstallCount(ByteString companyId, String customProperty1) {
    // Guava's ImmutableMap.of rejects null values, so a null company id or customProperty1 throws
    // NullPointerException before any query runs.
    ImmutableMap<String, Object> parameters =
        ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_UNIQUE_ID, customProperty1);
    return getMyBatisDao().selectOne(SQL_SELECT_REINSTALL_COUNT, parameters);
  }

  @Override
  public List<DeviceReinstallView> getReinstallView(ByteString companyId, String customProperty1) {
    ImmutableMap<String, Object> parameters =
        ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_UNIQUE_ID, customProperty1);
    // The same two parameters feed the list query, so count and view are filtered alike.
    return getMyBatisDao().selectList(SQL_SELECT_REINSTALL_VIEW, parameters);
  }

}
