/*
 * Models the supported currencies as a fixed set of constants, each with an ISO code, a display
 * symbol and whether that symbol goes before or after the amount. Each constant registers itself
 * in a code-keyed map as it is created. getInstance and supportedCurrencyCodes read that map, and
 * unknown codes fall back to US dollars.
 */
package com.avast.bc.company.model;

import com.google.common.collect.Maps;

import java.util.Currency;
import java.util.Map;
import java.util.Set;

public class BusinessConsoleCurrency {

    /**
     * Must be declared before the constants: static initializers run in text order, and
     * createConstant would otherwise put into a null map.
     */
    private static final Map<String, BusinessConsoleCurrency> CURRENCY_MAP = Maps.newConcurrentMap();

    public static final BusinessConsoleCurrency AUD = createConstant("AUD", "A$", CurrencyPosition.SYMBOL_AFTER);
    public static final BusinessConsoleCurrency EUR = createConstant("EUR", "€", CurrencyPosition.SYMBOL_AFTER);
    public static final BusinessConsoleCurrency BRL = createConstant("BRL", "R$", CurrencyPosition.SYMBOL_BEFORE);
    public static final BusinessConsoleCurrency CAD = createConstant("CAD", "$", CurrencyPosition.SYMBOL_BEFORE);
    public static final BusinessConsoleCurrency INR = createConstant("INR", "₹", CurrencyPosition.SYMBOL_BEFORE);
    public static final BusinessConsoleCurrency MXN = createConstant("MXN", "MXN", CurrencyPosition.SYMBOL_AFTER);
    public static final BusinessConsoleCurrency NZD = createConstant("NZD", "NZ$", CurrencyPosition.SYMBOL_BEFORE);
    public static final BusinessConsoleCurrency ZAR = createConstant("ZAR", "R", CurrencyPosition.SYMBOL_BEFORE);
    public static final BusinessConsoleCurrency CHF = createConstant("CHF", "CHF", CurrencyPosition.SYMBOL_BEFORE);
    public static final BusinessConsoleCurrency GBP = createConstant("GBP", "£", CurrencyPosition.SYMBOL_BEFORE);
    public static final BusinessConsoleCurrency USD = createConstant("USD", "$", CurrencyPosition.SYMBOL_BEFORE);

    /**
     * Declared after USD so it picks up that constant; placed any earlier, it would be null.
     */
    private static final BusinessConsoleCurrency DEFAULT = BusinessConsoleCurrency.USD;

    private final String code;
    private final String symbol;
    private final CurrencyPosition position;

    /**
     * The only place instances are created; each is registered under its code, so a repeated code
     * would replace the earlier entry.
     */
    private static BusinessConsoleCurrency createConstant(String currencyCode, String currencySymbol, CurrencyPosition currencyPosition) {
        BusinessConsoleCurrency businessConsoleCurrency = new BusinessConsoleCurrency(currencyCode, currencySymbol, currencyPosition);
        CURRENCY_MAP.put(currencyCode, businessConsoleCurrency);
        return businessConsoleCurrency;
    }

    /**
     * A null code gives null. Any other unknown code, for example "JPY" or a lowercase "usd",
     * gives USD rather than an error, because the map lookup is case-sensitive.
     */
    public static BusinessConsoleCurrency getInstance(String currencyCode) {
        if (currencyCode == null) {
            return null;
        }
        BusinessConsoleCurrency businessConsoleCurrency = CURRENCY_MAP.get(currencyCode);
        if (businessConsoleCurrency == null) {
            return DEFAULT;
        }
        return businessConsoleCurrency;
    }

    public static BusinessConsoleCurrency getDefault() {
        return DEFAULT;
    }

    public static Set<String> supportedCurrencyCodes(){
        // A live key view of the registry, not a copy.
        return CURRENCY_MAP.keySet();
    }

    private BusinessConsoleCurrency(String code, String symbol, CurrencyPosition position) {
        this.code = code;
        this.symbol = symbol;
        this.position = position;
    }

    public String getCurrencyCode(){
        return code;
    }

    public String getSymbol() {
        return symbol;
    }

    public CurrencyPosition getPosition() {
        return this.position;
    }

    public Currency toCurrency(){
        // Delegates to java.util.Currency, which throws IllegalArgumentException for a code it
        // does not know.
        return Currency.getInstance(code);
    }

    @Override
    public String toString() {
        // Returns just the code, for example "EUR".
        return this.code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BusinessConsoleCurrency that = (BusinessConsoleCurrency) o;

        if (!code.equals(that.code)) return false;
        if (position != that.position) return false;
        if (!symbol.equals(that.symbol)) return false;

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
