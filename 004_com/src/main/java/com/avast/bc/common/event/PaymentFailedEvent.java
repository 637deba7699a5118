/*
 * Company event recording a failed payment, with a pay URL, an invoice key and the billing period
 * bounds as longs. The constructor asserts that the strings are non-null and non-empty and that
 * both bounds are not negative, but it never compares start with end. Identity is the pair of
 * company id and invoice key, so the URL and the period do not affect equals or hashCode.
 */
package com.avast.bc.common.event;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public final class PaymentFailedEvent extends CompanyEvent {

	private final String payUrl;

	private final String invoiceKey;

	private final long startBillingPeriod;

	private final long endBillingPeriod;

	public PaymentFailedEvent(ByteString companyId, String payUrl, String invoiceKey,
			long startBillingPeriod, long endBillingPeriod) {
		super(companyId);
		ArgumentAssertion.mustNotBeNullOrEmpty(payUrl, "Pay URL");
		ArgumentAssertion.mustNotBeNullOrEmpty(invoiceKey, "Invoice key");
		// Zero passes this check; only values below zero are refused.
		ArgumentAssertion.mustNotBeNegative(startBillingPeriod, "Start billing period");
		ArgumentAssertion.mustNotBeNegative(endBillingPeriod, "End billing period");
		this.payUrl = payUrl;
		this.invoiceKey = invoiceKey;
		this.startBillingPeriod = startBillingPeriod;
		this.endBillingPeriod = endBillingPeriod;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getInvoiceKey() {
		return invoiceKey;
	}

	public long getStartBillingPeriod() {
		return startBillingPeriod;
	}

	public long getEndBillingPeriod() {
		return endBillingPeriod;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PaymentFailedEvent)) {
			return false;
		}
		PaymentFailedEvent that = (PaymentFailedEvent) obj;
		if (companyId().equals(that.companyId()) == false) {
			return false;
		}
		return this.invoiceKey.equals(that.invoiceKey);
	}

	@Override
	public int hashCode() {
		int result = 17;
		// The hash is (17*37 + companyHash)*37 + keyHash in int arithmetic that may overflow, e.g.
		// company hash 1 and key hash 2 give 630*37+2 = 23312.
		result = result * 37 + companyId().hashCode();
		result = result * 37 + invoiceKey.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
					.add("company", companyId().toStringUtf8())
					.add("Url", payUrl)
					.add("invoiceKey", invoiceKey)
					.add("startPeriod", startBillingPeriod)
					.add("endPeriod", endBillingPeriod)
					.toString();
	}
}
