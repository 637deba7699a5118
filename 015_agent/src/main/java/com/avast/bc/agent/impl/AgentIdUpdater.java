package com.avast.bc.agent.impl;

import com.avast.bc.agent.event.AgentIdUpdatedEvent;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.AgentNic;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AgentIdUpdater {

  private static final Logger LOGGER = LoggerFactory.getLogger(AgentIdUpdater.class);

  private final AgentDao agentDao;
  private final AgentNicDao agentNicDao;
  private final EventBus eventBus;


  @Inject
  public AgentIdUpdater(AgentDao agentDao, AgentNicDao agentNicDao,
      EventBus eventBus) {
    this.agentDao = agentDao;
    this.agentNicDao = agentNicDao;
    this.eventBus = eventBus;
  }

  /**
   * Re-keys an agent. It creates a copy under the new id, moves the NICs to it, deletes the old
   * record, then restores agent id and station on the copy. The steps must stay in this order to
   * satisfy the foreign keys.
   */
  public Agent updateAgentId(Agent agent, ByteString newId) {
    ArgumentAssertion.mustNotBeNull(agent, "Agent");
    ArgumentAssertion.mustNotBeNullOrEmpty(newId, "New agent id");

    // for having consistent database we have oneToMany foreign key constraint in our database
    // so we need firstly create agent with a NEW ID, then change foreign keys pointing to NEW ID
    // than remove old record OLD ID
    ByteString originalAgentId = agent.getId();
    Agent agentWithNewId = agent.copy();
    agentWithNewId.setId(newId);
    // The station is restored on the new record only after the old record has been removed.
    agentWithNewId.setStationId(null); // to avoid sql constraint violation
    Agent createdAgent = agentDao.create(agentWithNewId, false);
    LOGGER.info(
        "Created new agent record when ID is changing. Original agent id [{}] new id [{}] created agent [{}]",
        originalAgentId, newId, createdAgent);

    // now createdAgent has new uuid, we need to update nics to point to new uuid
    agentNicDao.updateForeignKey(agent.getId(), createdAgent.getId(), Agent.class);

    // now remove original agent
    LOGGER.info("Removing agent by original id [{}]", originalAgentId);
    // Removal must come after the NIC foreign keys are repointed; otherwise the NICs would still
    // reference this id.
    agentDao.removeAgentByAgentId(originalAgentId);

    // now update new agent
    createdAgent.setAgentId(agent.getAgentId());
    createdAgent.setStationId(agent.getStationId());

    // Callers should use the returned agent; the agent passed in still carries the old id.
    Agent updatedAgent = agentDao.updateAgentAfterIdChange(createdAgent);

    LOGGER.info("Updated agent id after change. Created agent [{}] Updated agent [{}]", createdAgent,
        updatedAgent);

    // Published once the NICs have moved, the old record is deleted and the new record is complete.
    eventBus.publish(new AgentIdUpdatedEvent(updatedAgent.getCompanyId(), updatedAgent, originalAgentId));

    return updatedAgent;
  }
}
