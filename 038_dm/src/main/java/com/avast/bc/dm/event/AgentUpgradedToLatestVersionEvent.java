/*
 * Carries the id of an agent just upgraded to the latest version, plus the company id kept by
 * CompanyEvent. DmEventPublisher creates it, and DmRiskCheckEvaluator reacts by clearing the
 * agent-outdated risk check.
 */
package com.avast.bc.dm.event;

import com.avast.bc.event.CompanyEvent;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public class AgentUpgradedToLatestVersionEvent extends CompanyEvent
{
	private final ByteString agentId;

	public AgentUpgradedToLatestVersionEvent(ByteString companyId, ByteString agentId)
	{
		super(companyId);
		this.agentId = agentId;
	}

	public ByteString getAgentId()
	{
		return agentId;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
		                  .add("agentId", agentId)
		                  .toString();
	}
}
