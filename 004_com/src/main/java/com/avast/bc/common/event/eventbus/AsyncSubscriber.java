/*
 * A method annotation kept at runtime, with a required id and an optional handle class that
 * defaults to Empty.
 */
package com.avast.bc.common.event.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AsyncSubscriber {
  String id();

  Class handle() default Empty.class;
}
