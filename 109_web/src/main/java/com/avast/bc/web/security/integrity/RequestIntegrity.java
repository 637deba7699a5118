/*
 * Declares a method-level marker annotation with no attributes, retained at runtime so reflection
 * and aspect pointcuts can see it.
 */
package com.avast.bc.web.security.integrity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestIntegrity {
}
