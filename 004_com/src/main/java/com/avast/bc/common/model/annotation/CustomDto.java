package com.avast.bc.common.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares that the persistable entity is shared with other entities under different name.
 * @see DtoPersistableFactory
 * @see Alias
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface CustomDto {
    /**
     * Points to actual class from which persistable entity is generated into another binary context (for example into web).
     */
    @SuppressWarnings("rawtypes")
    Class primaryObject();

    /**
     * Optionally specified persistence entity alias. Uses declared alias in {@link Alias} by default.
     */
    String customAlias() default "";
}
