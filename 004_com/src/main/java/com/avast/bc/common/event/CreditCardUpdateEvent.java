package com.avast.bc.common.event;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.joda.time.DateTime;

/**
 * Credit card updated event
 */
public final class CreditCardUpdateEvent extends CompanyEvent {
    private final String lastFourDigits;
    private final DateTime expirationDate;

    /**
     * Constructor
     *
     * @param companyId      Company
     * @param lastFourDigits Last four digits
     * @param expirationDate Expiration date
     */
    public CreditCardUpdateEvent(final ByteString companyId, final String lastFourDigits, final DateTime expirationDate) {
        super(companyId);

        ArgumentAssertion.mustNotBeNullOrEmpty(lastFourDigits, "Last4Digits");
        this.lastFourDigits = lastFourDigits;

        ArgumentAssertion.mustNotBeNull(expirationDate, "Expiration date");
        this.expirationDate = expirationDate;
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
     * Get expiration date
     *
     * @return Expiration date
     */
    public DateTime getExpirationDate() {
        return expirationDate;
    }

    /**
     * The company ID and timestamp are not printed.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("last4Digits", lastFourDigits)
                .add("expiration", expirationDate)
                .toString();
    }
}
