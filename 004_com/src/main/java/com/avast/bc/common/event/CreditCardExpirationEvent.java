package com.avast.bc.common.event;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Credit card expiration event
 */
public final class CreditCardExpirationEvent extends CompanyEvent {
    private final String cardUpdateUrl;
    private final String lastFourDigits;
    private final DateTime expirationDate;

    /**
     * Constructor
     *
     * @param companyId      Company ID
     * @param cardUpdateUrl  Url used to update card
     * @param lastFourDigits Last four digits of the card number
     * @param expirationDate Card expiration date
     */
    public CreditCardExpirationEvent(final ByteString companyId, final String cardUpdateUrl,
                                     final String lastFourDigits, final DateTime expirationDate) {
        super(companyId);

        ArgumentAssertion.mustNotBeNullOrEmpty(cardUpdateUrl, "Card update url");
        this.cardUpdateUrl = cardUpdateUrl;

        ArgumentAssertion.mustNotBeNullOrEmpty(lastFourDigits, "Last 4 digits");
        this.lastFourDigits = lastFourDigits;

        ArgumentAssertion.mustNotBeNull(expirationDate, "Expiration date");
        this.expirationDate = expirationDate;
    }

    /**
     * Get card update url
     *
     * @return Card update url
     */
    public String getCardUpdateUrl() {
        return cardUpdateUrl;
    }

    /**
     * Get last four digits
     *
     * @return Last four digits
     */
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    /**
     * Determine whether card is expired of not
     *
     * @return <code>True</code> if expired, <code>false</code> otherwise.
     */
    public boolean isCardExpired() {
        return new DateTime().isAfter(expirationDate);
    }

    /**
     * Get remaining days
     *
     * @return Remaining days until the card expires
     */
    public int getRemainingDays() {
        return (Days.daysBetween(new DateTime(), expirationDate).getDays());
    }

    /**
     * Only the company and the last four digits count. A new URL or expiration date for the same
     * card still compares equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true; // Instance equality
        }
        if (!(obj instanceof CreditCardExpirationEvent)) {
            return false;
        }
        final CreditCardExpirationEvent that = (CreditCardExpirationEvent) obj;
        // ID equality
        if (!this.companyId().equals(that.companyId())) {
            return false;
        }
        if (!this.getLastFourDigits().equals(that.getLastFourDigits())) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same two fields as equals.
     */
    @Override
    public int hashCode() {
        int result = 37;
        result = result * 37 + this.companyId().hashCode();
        result = result * 37 + this.getLastFourDigits().hashCode();
        return result;
    }

    /**
     * The company ID bytes are printed as UTF-8 text.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("company", companyId().toStringUtf8())
                .add("UpdateUrl", cardUpdateUrl)
                .add("last4digits", lastFourDigits)
                .add("expiration", expirationDate)
                .toString();
    }
}
