/*
 * A Spring Condition for beans that should load only when the environment has the "on-premise" or
 * the "on-premise-offline" profile active.
 */
package com.avast.bc.profile;

import java.util.stream.Stream;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class OnPremiseOrOnPremiseOfflineApplicationProfileCondition implements Condition {

	@Override
	public boolean matches(ConditionContext conditionContext, AnnotatedTypeMetadata annotatedTypeMetadata) {
		// Stops at the first profile that matches. If neither profile is active, the bean is
		// skipped.
		return Stream.of("on-premise", "on-premise-offline")
				.anyMatch(conditionContext.getEnvironment()::acceptsProfiles);
	}
}
