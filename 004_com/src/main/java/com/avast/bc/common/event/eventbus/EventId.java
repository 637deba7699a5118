/*
 * A type annotation kept at runtime that attaches a required string identifier to an event class.
 */
package com.avast.bc.common.event.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventId {
  String value();
}
