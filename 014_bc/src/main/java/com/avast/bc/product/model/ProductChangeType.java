package com.avast.bc.product.model;

/**
 * Aplikacni typ zmeny rovnou i na konkretnim stanovisku.
 */
public enum ProductChangeType
{
    /**
     * AppliedStationProductChange sets this through its activated() or deactivated() factory.
     */
    ACTIVATED, DEACTIVATED
}
