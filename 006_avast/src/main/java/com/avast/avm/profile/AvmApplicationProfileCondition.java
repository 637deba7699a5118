/*
 * Spring condition that matches only while the "av-management" profile is active, so beans guarded
 * by it load only under that profile.
 */
package com.avast.avm.profile;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class AvmApplicationProfileCondition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        return context.getEnvironment().acceptsProfiles("av-management");
    }
}
