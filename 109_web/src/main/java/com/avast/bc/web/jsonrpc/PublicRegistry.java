/*
 * Type-level marker annotation retained at runtime, so reflection can detect it on a class.
 */
package com.avast.bc.web.jsonrpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PublicRegistry {
}
