/*
 * Company event recording a successful payment, with an invoice URL, an invoice key and the
 * billing period bounds as longs. The constructor asserts non-empty strings and bounds that are
 * not negative, with no ordering check between start and end. As with equals and hashCode here,
 * identity is the company id plus invoice key; the URL and period are carried only for readers and
 * for toString.
 */
package com.avast.bc.common.event;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public final class PaymentSucceededEvent extends CompanyEvent {

	private final String invoiceUrl;

	private final String invoiceKey;

	private final long startBillingPeriod;

	private final long endBillingPeriod;

	public PaymentSucceededEvent(ByteString companyId, String invoiceUrl, String invoiceKey,
			long startBillingPeriod, long endBillingPeriod) {

		super(companyId);
		// The invoice key is asserted before the URL, so when both are invalid the key's assertion
		// is the one reported.
		ArgumentAssertion.mustNotBeNullOrEmpty(invoiceKey, "Invoice key");
		ArgumentAssertion.mustNotBeNullOrEmpty(invoiceUrl, "Invoice URL");
		ArgumentAssertion.mustNotBeNegative(startBillingPeriod, "Start billing period");
		ArgumentAssertion.mustNotBeNegative(endBillingPeriod, "End billing period");
		this.invoiceKey = invoiceKey;
		this.invoiceUrl = invoiceUrl;
		this.startBillingPeriod = startBillingPeriod;
		this.endBillingPeriod = endBillingPeriod;
	}

	public String getInvoiceUrl() {
		return invoiceUrl;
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
		// The class is final, so this instanceof test accepts exactly PaymentSucceededEvent
		// instances.
		if (!(obj instanceof PaymentSucceededEvent)) {
			return false;
		}
		PaymentSucceededEvent that = (PaymentSucceededEvent) obj;
		if (companyId().equals(that.companyId()) == false) {
			return false;
		}
		return this.invoiceKey.equals(that.invoiceKey);
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + companyId().hashCode();
		// For example, company hash 1 and key hash 2 give (17*37+1)*37+2 = 23312.
		result = result * 37 + invoiceKey.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
					.add("company", companyId().toStringUtf8())
					.add("invoiceKey", invoiceKey)
					.add("invoiceUrl", invoiceUrl)
					.add("startPeriod", startBillingPeriod)
					.add("endPeriod", endBillingPeriod)
					.toString();
	}
}
