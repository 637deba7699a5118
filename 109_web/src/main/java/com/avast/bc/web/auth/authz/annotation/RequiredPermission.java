package com.avast.bc.web.auth.authz.annotation;

import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.business.persistence.mybatis.dao.Persistable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines one required permission. Can be used to decorate method's parameters in which objects are located.
 */
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiredPermission {

    /**
     * Optional (the default {@link Persistable} class is replaced by the default area). Can be used if real type of
     * object is different than area of permission.
     */
    Class<? extends Persistable> area() default Persistable.class;

    // Operation whose name follows the area in the permission's static part. It has no default, so
    // every annotation must name one.
    AuthorizedOperation operation();

    /**
     * Helper field. Contains classes for which objectId[n] is valid.
     */
    Class<? extends Persistable> idInfo() default Persistable.class;

    /**
     * Define if it is allowed for parameter marked with {@link RequiredPermission} to be null.
     */
    boolean nullable() default false;
}
