package com.avast.bc.agent.impl.rule;

import com.avast.bc.agent.model.Agent;
import com.avast.dm.model.EndpointService;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SupportedServicesFilter {

	private final Map<EndpointService, ServiceSupportingRule> serviceRulesMap;

	@Inject
	public SupportedServicesFilter(List<ServiceSupportingRule> rules) {
		// Collectors.toMap throws IllegalStateException when two rules return the same service, so
		// each service may have at most one rule bean.
		serviceRulesMap = rules.stream().collect(Collectors.toMap(ServiceSupportingRule::getService, Function.identity()));
	}

	/**
	 * Determines whether the service is supported.
	 *
	 * @param agent
	 *         an agent which the service will be installed on
	 * @param service
	 *         endpoint service
	 *
	 * @return {@code true} if the service is to be supported on the agent's device or the service is unknown. Otherwise, {@code false}
	 */
	public boolean isSupported(Agent agent, EndpointService service) {
		// A service with no registered rule is always reported as supported.
		if (!serviceRulesMap.containsKey(service)) {
			return true;
		}

		ServiceSupportingRule supportingRule = serviceRulesMap.get(service);

		return supportingRule.isSupported(agent);
	}

}
