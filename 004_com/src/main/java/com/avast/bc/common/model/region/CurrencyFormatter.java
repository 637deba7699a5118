/*
 * Formats a BigDecimal amount by attaching the currency's symbol on the side its position names,
 * with no separator.
 */
package com.avast.bc.common.model.region;

import static com.google.common.base.Preconditions.checkArgument;

import java.math.BigDecimal;

public final class CurrencyFormatter {

	public static final CurrencyFormatter forCurrency(BusinessConsoleCurrency currency) {
		checkArgument(currency != null, "Currency must not be null");

		return new CurrencyFormatter(currency);
	}

	private final BusinessConsoleCurrency currency;

	private CurrencyFormatter(BusinessConsoleCurrency currency) {
		this.currency = currency;
	}

	public String format(BigDecimal value) {
		checkArgument(value != null, "Value to be formatted must not be null.");

		switch (currency.getPosition()) {
			case SYMBOL_AFTER:
				// Uses BigDecimal.toString, so the scale is kept and no grouping is added: 12.50
				// for MXN gives "12.50MXN".
				return value + currency.getSymbol();
			case SYMBOL_BEFORE:
				// For USD, 12.50 gives "$12.50".
				return currency.getSymbol() + value;
			default:
				throw new RuntimeException("Unexpected type of currency symbol position: " + currency.getPosition());
		}
	}
}
