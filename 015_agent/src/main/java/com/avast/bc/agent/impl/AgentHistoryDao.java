/*
 * Declares persistence for agent history records keyed by UUID, with an insert and reinstall
 * queries scoped to a company.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.AgentHistory;
import com.avast.bc.device.model.DeviceReinstallView;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.UUID;

public interface AgentHistoryDao extends CrudDao<UUID, AgentHistory> {

  void insertHistory(AgentHistory history);

  /**
   * Both queries take the company id and a customProperty1 value.
   */
  Integer getReinstallCount(ByteString companyId, String customProperty1);

  List<DeviceReinstallView> getReinstallView(ByteString companyId, String customProperty1);

}
