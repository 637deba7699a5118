package com.avast.bc.profile;

import java.util.stream.Stream;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * This condition indicates that application should be deployed in on-premise online mode.
 */
public class OnPremiseOnlineApplicationProfileCondition implements Condition {

	@Override
	public boolean matches(final ConditionContext context, AnnotatedTypeMetadata metadata) {
		// Both must hold: on-premise is active and on-premise-offline is not, so offline
		// deployments are excluded even though on-premise is active.
		return Stream.of("on-premise", "!on-premise-offline")
			.allMatch(profile -> context.getEnvironment().acceptsProfiles(profile));
	}
}
