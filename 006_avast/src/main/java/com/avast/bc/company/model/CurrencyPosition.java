/*
 * Tells whether a currency symbol is written before or after the amount.
 */
package com.avast.bc.company.model;

public enum CurrencyPosition {
    SYMBOL_BEFORE,
    SYMBOL_AFTER
}
