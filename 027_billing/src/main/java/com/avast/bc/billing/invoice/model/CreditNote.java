/*
 * Immutable credit note holding an amount, its currency and a download link, set once in the
 * constructor and exposed only through getters; nothing checks that the amount or currency is
 * non-null.
 */
package com.avast.bc.billing.invoice.model;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Credit note
 */
public class CreditNote {

    private final BigDecimal amount;

    private final Currency currency;

    private final String downloadLink;

    public CreditNote(BigDecimal amount, Currency currency, String downloadLink) {
        this.amount = amount;
        this.currency = currency;
        this.downloadLink = downloadLink;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getDownloadLink() {
        return downloadLink;
    }
}
