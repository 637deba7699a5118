// Small replacement written for this project: marks beans whose public methods run in a database transaction.
package com.avast.business.persistence.mybatis.transaction.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every public method of a bean of an annotated type runs in a transaction of the
 * {@link com.avast.business.persistence.mybatis.transaction.TransactionClient} (joining the one
 * already running), except methods annotated
 * {@link com.avast.bc.common.aop.transaction.NotTransactional}.
 */
@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringTransactional {
}
