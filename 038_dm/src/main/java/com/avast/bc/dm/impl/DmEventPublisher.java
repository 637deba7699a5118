/*
 * Turns each AgentUpgradedEvent that reports the latest version into an
 * AgentUpgradedToLatestVersionEvent on the same bus, keyed by the upgraded agent's id. An upgrade
 * to any other version publishes nothing.
 */
package com.avast.bc.dm.impl;

import com.avast.bc.agent.event.AgentUpgradedEvent;
import com.avast.bc.dm.event.AgentUpgradedToLatestVersionEvent;
import com.avast.business.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DmEventPublisher
{
	private final EventBus eventBus;

	@Inject
	public DmEventPublisher(EventBus eventBus)
	{
		this.eventBus = eventBus;
		// Registering in the constructor means the handler below receives events as soon as the
		// bean exists.
		this.eventBus.subscribe(this);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void agentUpgradedEvent(AgentUpgradedEvent event)
	{
		if (event.isLatestVersion()) {
			eventBus.publish(new AgentUpgradedToLatestVersionEvent(event.companyId(), event.getAgent().getId()));
		}
	}
}
