package com.avast.bc.billing.common;

import com.avast.bc.company.model.BusinessConsoleCurrency;
import com.avast.bc.company.model.CurrencyPosition;
import com.google.common.base.MoreObjects;

import java.util.Currency;

/**
 * How amounts of a currency are shown: its code, its symbol and on which side of the amount the
 * symbol stands.
 */
public final class CurrencyDetails {

    private final String currencyCode;
    private final String currencySymbol;
    private final CurrencyPosition currencyPosition;

    private CurrencyDetails(String currencyCode, String currencySymbol, CurrencyPosition currencyPosition) {
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
        this.currencyPosition = currencyPosition;
    }

    public static CurrencyDetails fromBusinessConsoleCurrency(BusinessConsoleCurrency currency) {
        return new CurrencyDetails(currency.getCurrencyCode(), currency.getSymbol(), currency.getPosition());
    }

    /**
     * Uses the console's symbol and position for the currency; a currency the console does not
     * support keeps its own code and symbol, placed before the amount.
     */
    public static CurrencyDetails fromCurrency(Currency currency) {
        if (BusinessConsoleCurrency.supportedCurrencyCodes().contains(currency.getCurrencyCode())) {
            return fromBusinessConsoleCurrency(BusinessConsoleCurrency.getInstance(currency.getCurrencyCode()));
        }
        return new CurrencyDetails(currency.getCurrencyCode(), currency.getSymbol(), CurrencyPosition.SYMBOL_BEFORE);
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public CurrencyPosition getCurrencyPosition() {
        return currencyPosition;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("currencyCode", currencyCode)
                .add("currencySymbol", currencySymbol)
                .add("currencyPosition", currencyPosition)
                .toString();
    }
}
