/*
 * Runtime field annotation naming the Persistable class a field points to; unless set otherwise,
 * the field counts as a foreign key, is not inline and has an empty custom name.
 */
package com.avast.bc.common.model.annotation;

import com.avast.bc.common.model.common.Persistable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a property as a foreign key or one-to-one foreignKey=true
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ForeignObjectProperty {
    Class<? extends Persistable> foreignClass();

    boolean foreignKey() default true;

    boolean inlineClass() default false;

    String customForeignName() default "";
}
