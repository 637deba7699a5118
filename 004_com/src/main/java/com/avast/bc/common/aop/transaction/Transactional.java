/*
 * Runtime, inherited marker on types or methods. By default it is enabled, with REQUIRES_NEW over
 * company-group data.
 */
package com.avast.bc.common.aop.transaction;

import com.avast.bc.common.ShardType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Transactional {

    boolean value() default true;

    TransactionType transactionType() default TransactionType.REQUIRES_NEW;

    ShardType shardType() default ShardType.COMPANY_GROUP;
}
