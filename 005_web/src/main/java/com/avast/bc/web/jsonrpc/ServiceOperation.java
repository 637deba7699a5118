/*
 * Runtime-retained method annotation with an optional name and a class array called scheme, both
 * empty by default.
 */
package com.avast.bc.web.jsonrpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceOperation {

    String name() default "";

    Class<?>[] scheme() default {};

}
