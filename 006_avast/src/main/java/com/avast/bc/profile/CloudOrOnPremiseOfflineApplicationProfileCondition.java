package com.avast.bc.profile;

import java.util.stream.Stream;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * This condition indicates that application is either deployed in cloud or on-premise offline mode.
 */
public class CloudOrOnPremiseOfflineApplicationProfileCondition implements Condition {

	@Override
	public boolean matches(final ConditionContext context, AnnotatedTypeMetadata metadata) {
		// Each expression is tested on its own, so this matches when on-premise is inactive or
		// when on-premise-offline is active, whether or not on-premise is active too.
		return Stream.of("!on-premise", "on-premise-offline")
			.anyMatch(profile -> context.getEnvironment().acceptsProfiles(profile));
	}
}
