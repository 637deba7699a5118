package com.avast.bc.web.auth.authz.annotation;

import com.avast.business.persistence.mybatis.dao.Persistable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines area for permission. This annotation may be used when meta-annotations are not enough to determine
 * permission's area, e.g. when we need to protect some service with one operation only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PermissionArea {

    /**
     * Entity type whose simple class name becomes the area of the permission, e.g. "Product" in
     * "Product.Update".
     */
    Class<? extends Persistable> value();
}
