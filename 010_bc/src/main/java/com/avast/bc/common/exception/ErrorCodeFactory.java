/*
 * A marker annotation for methods, retained at runtime so reflection can read it;
 * ValidationException places it on its static error-code getter.
 */
package com.avast.bc.common.exception;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ErrorCodeFactory {
}
