package com.avast.bc.dm;

import com.avast.bc.agent.model.AgentNic;
import com.avast.bc.dm.model.OutdatedAgent;
import com.avast.dm.model.DmDeviceDetail;
import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 * Device management API for agent and modules.
 */
public interface DeviceManagement
{
	/**
	 * Returns list of agents that are outdated.
	 */
	Collection<OutdatedAgent> getOutdatedAgents(ByteString companyId);

	/**
	 * Returns the detail of a single device, looked up by its id.
	 */
	DmDeviceDetail getDeviceDetail(ByteString deviceId);

	/**
	 * Returns the network interfaces known for the given agent.
	 */
	Collection<AgentNic> getNicsByAgentId(ByteString agentId);
}
