/*
 * Runtime marker for interfaces whose methods DefaultApplicationPointcut accepts for interception.
 */
package com.avast.bc.common.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Intercept {
}
