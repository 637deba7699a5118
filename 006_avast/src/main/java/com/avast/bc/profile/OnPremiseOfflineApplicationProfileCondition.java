package com.avast.bc.profile;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * This condition indicates that application should be deployed in on-premise offline mode.
 */
public class OnPremiseOfflineApplicationProfileCondition implements Condition {

	@Override
	public boolean matches(final ConditionContext context, AnnotatedTypeMetadata metadata) {
		// Only on-premise-offline is checked, so on-premise need not be active as well.
		return context.getEnvironment().acceptsProfiles("on-premise-offline");
	}
}
