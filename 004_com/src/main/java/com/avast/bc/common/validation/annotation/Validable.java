/*
 * Marker annotation for types, kept at runtime so reflection can read it; it declares no elements.
 */
package com.avast.bc.common.validation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Validable {

}
