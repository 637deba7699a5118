/*
 * Annotation-driven Spring condition that admits an annotated type or bean method only when the
 * environment accepts every listed profile. Each entry goes straight to acceptsProfiles, so
 * negated names such as !on-premise work too.
 */
package com.avast.bc.profile;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.util.Assert;
import org.springframework.util.MultiValueMap;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Conditional(ConditionAllProfiles.AllProfilesCondition.class)
@Documented
public @interface ConditionAllProfiles {

	String[] value();

	class AllProfilesCondition implements Condition {

		@Override
		public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
			if (context.getEnvironment() == null) {
				return false;
			}
			// Collects the value array of each ConditionAllProfiles on the element; when none is
			// present the map is null and the condition fails.
			MultiValueMap<String, Object> attrs = metadata.getAllAnnotationAttributes(ConditionAllProfiles.class.getName());
			if (attrs != null) {
				List<Object> values = attrs.get("value");
				for (Object value : values) {
					String[] profiles = (String[]) value;
					// An empty array fails this assertion with an exception instead of matching
					// vacuously.
					Assert.notEmpty(profiles, "Must specify at least one profile");
					for (String profile : profiles) {
						// One unaccepted profile short-circuits to false; with value
						// {"cloud","eu"} and only cloud active, the check fails on eu.
						if (!context.getEnvironment().acceptsProfiles(profile)) {
							return false;
						}
					}
				}
				return true;
			}
			return false;
		}

	}

}
