/*
 * Stores a company's credit card expiration and publishes an expiration event when the card has
 * expired or will expire soon. onNotificationReceived first calls the inherited
 * creditCardStillTheSame check with the current time and drops the notification if the check
 * fails. It then creates the company's single CreditCardExpiration record, or refreshes it,
 * through the DAO. Finally it uses the configured card expiration period to decide whether to
 * publish the notification's event. toCreditCardExpiration builds the new record when none exists
 * yet.
 */
package com.avast.bc.billing.payment.notification;

import com.avast.bc.billing.invoice.connector.InvoiceProvider;
import com.avast.bc.billing.notification.BillingNotificationProcessor;
import com.avast.bc.billing.payment.config.settings.PaymentModuleSettings;
import com.avast.bc.billing.payment.model.CreditCardExpirationNotification;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CreditCardExpirationDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.CreditCardExpiration;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class CreditCardExpirationNotificationProcessor extends CreditCardNotificationProcessor implements
BillingNotificationProcessor<CreditCardExpirationNotification> {

	private static final Logger LOGGER = LoggerFactory.getLogger(CreditCardExpirationNotificationProcessor.class);

	private final EventBus eventBus;
	private final CreditCardExpirationDao creditCardExpirationDao;
	/**
	 * Supplies the period passed to isCardExpiringInDays, which separates cards expiring soon from
	 * cards whose notification is only logged.
	 */
	private final PaymentModuleSettings paymentModuleSettings;

	@Inject
	public CreditCardExpirationNotificationProcessor(final InvoiceProvider invoiceProvider, final EventBus eventBus,
		final CreditCardExpirationDao creditCardExpirationDao, final PaymentModuleSettings paymentModuleSettings) {
		super(invoiceProvider);
		this.eventBus = eventBus;
		this.creditCardExpirationDao = creditCardExpirationDao;
		this.paymentModuleSettings = paymentModuleSettings;
	}

	@Override
	public void onNotificationReceived(final CreditCardExpirationNotification creditCardExpirationNotification) {
		// Read once and passed to the staleness check, which compares it with the notification
		// timestamp; only notifications older than the inherited staleness period cause a lookup
		// of the billing account's current card.
		final long currentTime = System.currentTimeMillis();
		if (!creditCardStillTheSame(creditCardExpirationNotification, currentTime)) return;

		// Looks up one expiration record per company; null means none has been stored yet.
		final CreditCardExpiration previousExpirationRecord = creditCardExpirationDao.getByCompany(creditCardExpirationNotification.getCompanyId());
		if (previousExpirationRecord == null) {
			LOGGER.debug("Creating new record about credit card expiration. Expiration date is {}", creditCardExpirationNotification.getExpirationDate());
			creditCardExpirationDao.create(toCreditCardExpiration(creditCardExpirationNotification));
		} else if (previousExpirationRecord.getReportedTime() < creditCardExpirationNotification.getTimestamp()) {
			// Only a strictly newer notification overwrites the record: with a stored reported
			// time of 1000, a timestamp of 900 or 1000 leaves it unchanged and 1100 replaces it.
			LOGGER.debug("Updating record about credit card expiration. Expiration date is {}", creditCardExpirationNotification.getExpirationDate());
			previousExpirationRecord.setReportedTime(creditCardExpirationNotification.getTimestamp());
			previousExpirationRecord.setLastFourDigits(creditCardExpirationNotification.getLastFourDigits());
			previousExpirationRecord.setExpirationTime(creditCardExpirationNotification.getExpirationDate().getMillis());
			creditCardExpirationDao.update(previousExpirationRecord);
		}

		// This decision does not depend on whether the record was written above, so an older,
		// out-of-order notification still publishes if the card is expired or near expiry.
		if (creditCardExpirationNotification.isCardExpired()) {
			eventBus.publish(creditCardExpirationNotification.asEvent());
			LOGGER.debug("Credit card already expired at {}, generating notification.", creditCardExpirationNotification.getExpirationDate());
		} else if (creditCardExpirationNotification.isCardExpiringInDays(paymentModuleSettings.getCardExpirationPeriod())) {
			// Both branches publish the same event and differ only in the log message.
			eventBus.publish(creditCardExpirationNotification.asEvent());
			LOGGER.debug("Credit card will soon expire, generating notification. Expiration date is {}", creditCardExpirationNotification.getExpirationDate());
		} else {
			// Cards expiring later than the period produce no event, but the record written above
			// is kept.
			LOGGER.warn("Credit card will expire in more than {} days. Notification ignored", paymentModuleSettings.getCardExpirationPeriod());
		}
	}

	/**
	 * Copies the company, the expiration as epoch millis, the notification timestamp as reported
	 * time, and the last four digits into a fresh record; the update branch sets the same fields
	 * except the company.
	 */
	private CreditCardExpiration toCreditCardExpiration(final CreditCardExpirationNotification creditCardExpiration) {
		final CreditCardExpiration ccExpiration = new CreditCardExpiration();

		ccExpiration.setCompanyId(creditCardExpiration.getCompanyId());
		ccExpiration.setExpirationTime(creditCardExpiration.getExpirationDate().getMillis());
		ccExpiration.setReportedTime(creditCardExpiration.getTimestamp());
		ccExpiration.setLastFourDigits(creditCardExpiration.getLastFourDigits());

		return ccExpiration;
	}
}
