package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.AgentNic;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

/**
 * NIC records keyed by ByteString. The overloads taking a validOnly flag can limit the result to
 * valid records.
 */
public interface AgentNicDao extends CrudDao<ByteString, AgentNic> {

  List<AgentNic> getByAgentId(ByteString agentId);

  List<AgentNic> getByAgentId(ByteString agentId, boolean validOnly);

  void removeByAgentId(ByteString agentId);

  Optional<AgentNic> getByNicId(Integer nicId);

  Optional<AgentNic> getByNicId(Integer nicId, boolean validOnly);

  Optional<AgentNic> getByAgentIdAndMac(ByteString agentId, String mac);

  Optional<AgentNic> getByAgentIdAndMac(ByteString agentId, String mac, boolean validOnly);

  void removeByAgentIdAndNicId(ByteString agentId, Integer nicId);

}
