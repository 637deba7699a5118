package com.avast.bc.common.aop.transaction;

/**
 * Two choices: start a new transaction, or run without one.
 */
public enum TransactionType {

    /**
     * A new transaction is required.
     */
    REQUIRES_NEW,

    /**
     * No transaction should be created.
     */
    NEVER
}
