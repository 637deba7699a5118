/*
 * Describes an agent upgrade: the upgraded agent, the version and build it had before, and whether
 * it is now on the latest version. Only the agent is validated as non-null. The previous version
 * and build may be null and are stored as given.
 */
package com.avast.bc.agent.event;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public class AgentUpgradedEvent extends CompanyEvent {
  
  private final Agent agent;
  
  private final String previousAgentVersion;
  
  /**
   * Boxed Long, so a missing previous build is null rather than zero.
   */
  private final Long previousAgentBuild;

  private final boolean latestVersion;
  
  public AgentUpgradedEvent(ByteString companyId, Agent agent, String previousAgentVersion, Long previousAgentBuild, boolean latestVersion) {
    super(companyId);
    // Assigned before the agent check, but a null agent still aborts construction, so no
    // half-built event escapes.
    this.latestVersion = latestVersion;

    ArgumentAssertion.mustNotBeNull(agent, "Agent");
    this.agent = agent;
    this.previousAgentVersion = previousAgentVersion;
    this.previousAgentBuild = previousAgentBuild;
  }
  
  public Agent getAgent() {
    return agent;
  }
  
  public String getPreviousAgentVersion() {
    return previousAgentVersion;
  }
  
  public Long getPreviousAgentBuild() {
    return previousAgentBuild;
  }

  public boolean isLatestVersion() {
    return latestVersion;
  }

  @Override
  public String toString() {
    // Includes the full agent plus previous version data, so log output of this event is as
    // verbose as the agent's own toString.
    return MoreObjects.toStringHelper(this)
            .add("agent", agent)
            .add("previousAgentVersion", previousAgentVersion)
            .add("previousAgentBuild", previousAgentBuild)
            .add("latestVersion", latestVersion)
            .toString();
  }
}
