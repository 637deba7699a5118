/*
 * Spring condition that matches whenever the on-premise profile is not active, so annotated beans
 * or configuration load only outside on-premise deployments.
 */
package com.avast.bc.profile;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * This condition indicates that application is not deployed on-premise.
 */
public class CloudApplicationProfileCondition implements Condition {

	@Override
	public boolean matches(final ConditionContext context, AnnotatedTypeMetadata metadata) {
		return context.getEnvironment().acceptsProfiles("!on-premise");
	}
}
