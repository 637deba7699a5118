/*
 * Product expiration that also carries the invoice payment failure behind it, so the link to pay
 * the invoice travels with the expiry. Instances are built through PaidProductExpirationBuilder,
 * which ProductExpiration.newPaidProductExpiration() hands out. The builder checks most arguments
 * as they are set, but build() checks nothing. Any setter that was never called leaves its field
 * null.
 */
package com.avast.bc.billing.payment.model;

import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.InvoicePaymentFailure;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.joda.time.DateTime;

/**
 * Wraps a product that has been expired or will expire and the relevant payment details
 * 
 * 
 */
public final class PaidProductExpiration extends ProductExpiration {

    /**
     * Must be non-null for getInvoicePaymentUrl to work, which holds only if paymentFailure(...)
     * was called on the builder.
     */
    private final InvoicePaymentFailure paymentFailure;

    /**
     * Copies the builder's values into the package-private fields inherited from
     * ProductExpiration, without further validation.
     */
    PaidProductExpiration(PaidProductExpirationBuilder builder) {
        this.company = builder.company;
        this.subscriptionName = builder.subscriptionName;
        this.expirationDate = builder.expirationDate;
        this.productCode = builder.productCode;
        this.paymentFailure = builder.paymentFailure;
    }

    public final String getInvoicePaymentUrl() {
        return paymentFailure.getContinueUrl();
    }

    @Override
    public String toString() {
        // Reads company.getId(), so toString throws NullPointerException when no company was set.
        return Objects.toStringHelper(this)
                .add("company", company.getId())
                .add("subscription", subscriptionName)
                .add("expiration", expirationDate)
                .add("product", productCode)
                .add("payment failure", paymentFailure)
                .toString();
    }

    public static class PaidProductExpirationBuilder {

        private Company company;
        private String subscriptionName;
        private DateTime expirationDate;
        private ProductCode productCode;
        private InvoicePaymentFailure paymentFailure;

        /**
         * A null company gives IllegalArgumentException from checkArgument, not
         * NullPointerException.
         */
        public PaidProductExpirationBuilder forCompany(Company company) {
            Preconditions.checkArgument(company != null, "Company must not be null");
            this.company = company;
            return this;
        }

        /**
         * This is the only setter without a check. PaidProductsExpirationEvent.getProductCodes
         * still needs a non-null code.
         */
        public PaidProductExpirationBuilder forProductCode(ProductCode productCode) {
            this.productCode = productCode;
            return this;
        }

        public PaidProductExpirationBuilder inSubscription(String name) {
            // Both null and "" are rejected.
            Preconditions.checkArgument(name != null && !name.isEmpty(), "Subscription name must not be null or empty.");
            this.subscriptionName = name;
            return this;
        }

        public PaidProductExpirationBuilder expiringOn(DateTime time) {
            Preconditions.checkArgument(time != null, "Expiration date must not be null");
            // Stores a new DateTime built from the argument, keeping the same instant.
            this.expirationDate = new DateTime(time);
            return this;
        }

        public PaidProductExpirationBuilder paymentFailure(InvoicePaymentFailure failure) {
            Preconditions.checkArgument(failure != null, "Payment failure must not be null.");
            this.paymentFailure = failure;
            return this;
        }

        /**
         * Calls to the setters may come in any order. One builder can build several instances that
         * share the same company and payment failure objects.
         */
        public PaidProductExpiration build() {
            return new PaidProductExpiration(this);
        }
    }
}
