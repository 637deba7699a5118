package com.avast.bc.web.jsonrpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This method-level annotation is used to define accesible operations on the JSONRPC service. If used with parameters,
 * the name can be explicitly set to any value passed to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceOperation {
    /**
     * Registration rejects two operations of one service whose descriptors report the same name.
     */
    String name() default "";
}
