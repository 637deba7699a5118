package com.avast.bc.nps.model;

/**
 * Type of the product.
 * 
 *
 */
public enum NpsProductType {
    /**
     * Ava Business Console single tenant
     */
    SINGLE_TENANT,

    /**
     * Ava Business Console multi tenant
     */
    MULTI_TENANT;
}
