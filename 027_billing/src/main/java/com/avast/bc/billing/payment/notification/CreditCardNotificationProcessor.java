package com.avast.bc.billing.payment.notification;

import com.avast.bc.billing.invoice.connector.InvoiceProvider;
import com.avast.bc.billing.invoice.exception.InvoiceProviderException;
import com.avast.bc.billing.invoice.model.BillingAccount;
import com.avast.bc.billing.payment.model.CreditCardNotification;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared staleness check for credit card notifications. Subclasses call it before touching stored
 * data.
 */
public class CreditCardNotificationProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(CreditCardNotificationProcessor.class);
	/**
	 * One day, 86,400,000 ms. A notification stamped at 10:00 and processed at 10:01 the next day
	 * exceeds it and triggers a lookup in the Billing system.
	 */
	private long checkStalenessPeriod = TimeUnit.DAYS.toMillis(1);

	private final InvoiceProvider invoiceProvider;

	public CreditCardNotificationProcessor(final InvoiceProvider invoiceProvider) {
		this.invoiceProvider = invoiceProvider;
	}

	/**
	 * Contact Billing system and check if notification about changes in credit card data is not stale.
	 * Notification is considered as stale when it is processed later than checkStalenessPeriod ms after the notification timestamp.
	 * Credit card data are checked only for stale notifications.
	 *
	 * @param creditCardNotification notification about changes in credit card data
	 * @param currentTime current time to be used for detection if this particular notification is considered as stale
	 * @return false when the notification is stale and the credit card of the billing account has different last four digits.
	 * True otherwise, also when the billing account is not found or the Billing system cannot be contacted
	 */
	protected boolean creditCardStillTheSame(final CreditCardNotification creditCardNotification, final long currentTime) {
		// Fresh notifications are accepted without contacting the Billing system.
		if (currentTime - creditCardNotification.getTimestamp() > checkStalenessPeriod) {
			try {
				final Optional<BillingAccount> billingAccount = invoiceProvider.getBillingAccount(creditCardNotification.getCompanyId());
				if (!billingAccount.isPresent()) {
					LOGGER.warn("Received stale notification about credit card validity. Wanted to check if the credit card is still the same, but Billing Account not found.");
					return true;
				}
				// An account without a credit card counts as unchanged. Only a present card with
				// different last four digits rejects the notification.
				if (billingAccount.get().getCreditCard() != null && !creditCardNotification.getLastFourDigits().equals(billingAccount.get().getCreditCard().getLast4Digits())) return false;
			} catch (InvoiceProviderException e) {
				LOGGER.warn("Received stale notification about credit card validity. Wanted to check if the credit card is still the same, but Billing WS is not running. Notification which may be already invalid will be generated", e);
				return true;
			}
		}
		return true;
	}
}
