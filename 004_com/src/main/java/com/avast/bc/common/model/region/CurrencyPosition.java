/*
 * Tells CurrencyFormatter whether the symbol goes before or after the amount.
 */
package com.avast.bc.common.model.region;

public enum CurrencyPosition {
	SYMBOL_BEFORE,
	SYMBOL_AFTER;
}
