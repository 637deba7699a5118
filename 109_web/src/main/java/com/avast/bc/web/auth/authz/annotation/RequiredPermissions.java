package com.avast.bc.web.auth.authz.annotation;

import com.avast.business.persistence.mybatis.dao.Persistable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allows to provide multiple annotations {@link RequiredPermission} for a method in which object's instances are located.
 * Works as array of {@link RequiredPermission}, so this annotation is rather "syntax sugar".
 */
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiredPermissions {

    // Each entry gives one static part, in array order. An entry without its own area falls back
    // to the default area, and an empty array gives no parts.
    RequiredPermission[] value();

    /**
     * Helper field. Contains classes for which objectId[n] is valid.
     */
    Class<? extends Persistable> idInfo() default Persistable.class;

    /**
     * Define if it is allowed for parameter marked with {@link RequiredPermissions} to be null.
     */
    boolean nullable() default false;
}
