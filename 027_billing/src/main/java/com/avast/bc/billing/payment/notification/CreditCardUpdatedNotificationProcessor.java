/*
 * Removes a company's stored credit card expiration record when a card-update notification
 * arrives, and announces the change. onNotificationReceived applies the inherited staleness check
 * and drops notifications whose card no longer matches the billing account. It then looks up the
 * company's record through the DAO. Only when a record exists is it deleted and a
 * CreditCardUpdateEvent published, which newCreditCardUpdatedEvent builds from the notification.
 */
package com.avast.bc.billing.payment.notification;

import com.avast.bc.billing.invoice.connector.InvoiceProvider;
import com.avast.bc.billing.notification.BillingNotificationProcessor;
import com.avast.bc.billing.payment.model.CreditCardUpdatedNotification;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CreditCardExpirationDao;
import com.avast.bc.common.event.CreditCardUpdateEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.CreditCardExpiration;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class CreditCardUpdatedNotificationProcessor extends CreditCardNotificationProcessor implements
		BillingNotificationProcessor<CreditCardUpdatedNotification> {
	private static final Logger LOGGER = LoggerFactory.getLogger(CreditCardUpdatedNotificationProcessor.class);

	private final CreditCardExpirationDao creditCardExpirationDao;
	private final EventBus eventBus;

	@Inject
	public CreditCardUpdatedNotificationProcessor(final InvoiceProvider invoiceProvider,
			final CreditCardExpirationDao creditCardExpirationDao, final EventBus eventBus) {
		super(invoiceProvider);
		this.creditCardExpirationDao = creditCardExpirationDao;
		this.eventBus = eventBus;
	}

	@Override
	public void onNotificationReceived(final CreditCardUpdatedNotification notification) {
		final long currentTime = System.currentTimeMillis();
		// A false result means the notification is stale and the billing account now shows
		// different last four digits, so nothing is deleted or published.
		if (!creditCardStillTheSame(notification, currentTime)) return;


		final CreditCardExpiration currentCreditCardExpiration = creditCardExpirationDao.getByCompany(notification.getCompanyId());
		// Without a stored record, nothing is deleted and no event is published, so the event
		// fires only for companies that had an expiration record.
		if (currentCreditCardExpiration != null) {
			LOGGER.debug("Credit card expiration record removed for company {}", UUIDByteStringMapper.byteStringToUUID(notification.getCompanyId()));
			creditCardExpirationDao.delete(currentCreditCardExpiration);
			eventBus.publish(newCreditCardUpdatedEvent(notification));
		}
	}

	/**
	 * Copies the company id, last four digits and expiration date from the notification into the
	 * event as they are.
	 */
	private CreditCardUpdateEvent newCreditCardUpdatedEvent(final CreditCardUpdatedNotification notification) {
		final ByteString companyId = notification.getCompanyId();
		final String lastFourDigits = notification.getLastFourDigits();
		final DateTime expirationDate = notification.getExpirationDate();
		return new CreditCardUpdateEvent(companyId, lastFourDigits, expirationDate);
	}
}
