/*
 * Defines the closed set of currencies the console supports, each with a display symbol and a
 * symbol position that CurrencyFormatter uses. Every constant registers itself in a shared
 * concurrent map as it is created. Lookups by code go through that map and fall back to USD for
 * codes that are not registered. Instances are immutable and cannot be created outside this class.
 */
package com.avast.bc.common.model.region;

import com.google.common.collect.Maps;

import java.util.Currency;
import java.util.Map;
import java.util.Set;

public class BusinessConsoleCurrency {

	/**
	 * This must stay declared above the constants. Static initializers run in textual order, so
	 * otherwise createConstant would find this map still null.
	 */
	private static final Map<String, BusinessConsoleCurrency> CURRENCY_MAP = Maps.newConcurrentMap();


	private static BusinessConsoleCurrency createConstant(
			final String currencyCode,
			final String currencySymbol,
			final CurrencyPosition currencyPosition) {

		BusinessConsoleCurrency businessConsoleCurrency = new BusinessConsoleCurrency(currencyCode, currencySymbol, currencyPosition);
		// The map is keyed by the exact code, so lookups are case-sensitive. Registering the same
		// code twice replaces the earlier entry.
		CURRENCY_MAP.put(currencyCode ,businessConsoleCurrency);
		return businessConsoleCurrency;
	}

	//@formatter:off
	public static final BusinessConsoleCurrency AUD = createConstant("AUD", "A$",  CurrencyPosition.SYMBOL_AFTER);
	public static final BusinessConsoleCurrency EUR = createConstant("EUR", "\u20ac", CurrencyPosition.SYMBOL_AFTER);
	public static final BusinessConsoleCurrency BRL = createConstant("BRL", "R$", CurrencyPosition.SYMBOL_BEFORE);
	public static final BusinessConsoleCurrency CAD = createConstant("CAD", "$", CurrencyPosition.SYMBOL_BEFORE);
	public static final BusinessConsoleCurrency INR = createConstant("INR", "\u20b9", CurrencyPosition.SYMBOL_BEFORE);
	public static final BusinessConsoleCurrency MXN = createConstant("MXN", "MXN", CurrencyPosition.SYMBOL_AFTER);
	public static final BusinessConsoleCurrency NZD = createConstant("NZD", "NZ$", CurrencyPosition.SYMBOL_BEFORE);
	public static final BusinessConsoleCurrency ZAR = createConstant("ZAR", "R", CurrencyPosition.SYMBOL_BEFORE);
	public static final BusinessConsoleCurrency CHF = createConstant("CHF", "CHF", CurrencyPosition.SYMBOL_BEFORE);
	public static final BusinessConsoleCurrency GBP = createConstant("GBP", "\u00a3", CurrencyPosition.SYMBOL_BEFORE);
	public static final BusinessConsoleCurrency USD = createConstant("USD", "$", CurrencyPosition.SYMBOL_BEFORE);
	//@formatter:on

	private static final BusinessConsoleCurrency DEFAULT = USD;

	/**
	 * Null yields null, but any other unknown code, such as "usd" or "JPY", yields USD instead of
	 * failing.
	 */
	public static BusinessConsoleCurrency getInstance(final String currencyCode) {
		if (currencyCode == null) {
			return null;
		}

		BusinessConsoleCurrency businessConsoleCurrency = CURRENCY_MAP.get(currencyCode);
		if (businessConsoleCurrency == null) {
			return DEFAULT;
		}
		else {
			return businessConsoleCurrency;
		}
	}

	public static BusinessConsoleCurrency getDefault() {
		return DEFAULT;
	}

	public static Set<String> supportedCurrencyCodes() {
		// Returns the concurrent map's live key view, not a copy.
		return CURRENCY_MAP.keySet();
	}

	private final String code;
	private final String symbol;
	private final CurrencyPosition position;

	private BusinessConsoleCurrency(final String code, final String symbol, final CurrencyPosition position) {
		this.code = code;
		this.symbol = symbol;
		this.position = position;
	}

	public String getCurrencyCode() {
		return code;
	}

	public String getSymbol() {
		return symbol;
	}

	public CurrencyPosition getPosition() {
		return position;
	}

	public Currency toCurrency() {
		// Delegates to the JDK currency registry, which throws IllegalArgumentException for a code
		// it does not know.
		return Currency.getInstance(code);
	}

	@Override
	public String toString() {
		return code;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		BusinessConsoleCurrency that = (BusinessConsoleCurrency) o;

		// All three fields take part here, and hashCode below combines the same three, so the two
		// stay consistent.
		if (!code.equals(that.code)) {
			return false;
		}
		if (position != that.position) {
			return false;
		}
		if (!symbol.equals(that.symbol)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = code.hashCode();
		result = 31 * result + symbol.hashCode();
		result = 31 * result + position.hashCode();
		return result;
	}
}
