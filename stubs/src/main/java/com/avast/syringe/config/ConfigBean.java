// Small replacement written for this project: marks a class that the syringe builders configure.
package com.avast.syringe.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigBean {

    /**
     * The name of the bean in the configuration; empty for the class name.
     */
    String value() default "";
}
