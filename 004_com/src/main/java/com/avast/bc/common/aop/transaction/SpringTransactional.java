package com.avast.bc.common.aop.transaction;

import com.avast.bc.common.ShardType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Acts as a marker for "normal [spring] transaction", in opposite to Core server transaction.
 */
@Inherited
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringTransactional {

    boolean value() default true;

    // A bare annotation requests a new transaction over tenant data. @Inherited applies only to
    // class-level use via superclasses.
    TransactionType transactionType() default TransactionType.REQUIRES_NEW;

    ShardType shardType() default ShardType.COMPANY_GROUP;
}
