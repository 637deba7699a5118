package com.avast.bc.common;

/**
 * Selects whether a transaction runs over global data or tenant data.
 */
public enum ShardType {

    /**
     * Marks a transaction over database-global data shared by all nodes.
     */
    GLOBAL,
    /**
     * Marks a transaction over tenant (company group) data.
     */
    COMPANY_GROUP
}
