// Small replacement written for this project: marks a field that the syringe builders inject.
package com.avast.syringe.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigProperty {

    /**
     * An optional property may stay unset; building fails when a required one is neither injected, resolved nor
     * given a value by the class.
     */
    boolean optional() default false;

    /**
     * The delegate is the object that this one decorates: a builder's decorateWith puts the decorated instance here.
     */
    boolean delegate() default false;
}
