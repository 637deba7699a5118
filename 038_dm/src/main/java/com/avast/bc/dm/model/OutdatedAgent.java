/*
 * Pairs an agent id with the instant since which the agent has been outdated. The house-keep
 * evaluator adds an outdated risk check once that instant plus the configured days lies in the
 * past, and it matches agentId against risk-check device ids.
 */
package com.avast.bc.dm.model;

import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.time.Instant;

public class OutdatedAgent
{
	private final ByteString agentId;
	private final Instant outdatedSince;

	public OutdatedAgent(ByteString agentId, Instant outdatedSince)
	{
		this.agentId = agentId;
		this.outdatedSince = outdatedSince;
	}

	public ByteString getAgentId()
	{
		return agentId;
	}

	public Instant getOutdatedSince()
	{
		return outdatedSince;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
		                  .add("agentId", agentId)
		                  .add("outdatedSince", outdatedSince)
		                  .toString();
	}
}
