// Small replacement written for this project: marks a field or getter that MyDynamicBean exposes as a JMX attribute.
package com.avast.jmx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JMXProperty {
}
