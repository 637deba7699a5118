// Small replacement written for this project: marks the auth-token parameter of a service-bridge controller method that identifies the calling device.
package com.avast.business.web.core.aop.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The value of the marked parameter must be the auth token of a registered device; otherwise the request
 * is answered 401 before the method runs.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ExecutionContextInitializer {
}
