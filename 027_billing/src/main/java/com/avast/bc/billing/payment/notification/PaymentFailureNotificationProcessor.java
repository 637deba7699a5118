/*
 * Records failed invoice payments and keeps the company's missing-payments-since time at the
 * earliest known failure. onNotificationReceived rejects a null notification, then looks for an
 * existing failure with the same company and invoice key. If there is none it stores a new
 * InvoicePaymentFailure; if one exists it only moves the failure time earlier. Either write calls
 * updateCompanyStatus, which can only lower the company's missing-payments time. An event is
 * published whenever the notification has a billing period, whether or not anything was written.
 */
package com.avast.bc.billing.payment.notification;

import com.avast.bc.billing.notification.BillingNotificationProcessor;
import com.avast.bc.billing.payment.model.PaymentFailureBillingNotification;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.InvoicePaymentFailureDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.InvoicePaymentFailure;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class PaymentFailureNotificationProcessor implements
	BillingNotificationProcessor<PaymentFailureBillingNotification> {

	private static final Logger LOGGER = LoggerFactory.getLogger(PaymentFailureNotificationProcessor.class);

	private final InvoicePaymentFailureDao invoicePaymentFailureDao;
	private final CompanyDao companyDao;
	private final EventBus eventBus;

	@Inject
	public PaymentFailureNotificationProcessor(InvoicePaymentFailureDao invoicePaymentFailureDao, CompanyDao companyDao, EventBus eventBus) {
		this.invoicePaymentFailureDao = invoicePaymentFailureDao;
		this.companyDao = companyDao;
		this.eventBus = eventBus;
	}

	@Override
	public void onNotificationReceived(final PaymentFailureBillingNotification notification) {
		Preconditions.checkNotNull(notification, "Notification must not be null.");

		// Failures are keyed by company and invoice key, so repeated notifications for one invoice
		// resolve to one record.
		final InvoicePaymentFailure previousFailure = invoicePaymentFailureDao.getByInvoiceKey(notification.getCompanyId(), notification.getInvoiceKey());
		if (previousFailure == null) {
			invoicePaymentFailureDao.create(toInvoicePaymentFailure(notification));
			LOGGER.debug("Invoice payment failure record stored. Company: {}, invoice key: {}", UUIDByteStringMapper.byteStringToUUID(notification.getCompanyId()), notification.getInvoiceKey());
			updateCompanyStatus(notification.getCompanyId(), notification.getTimestamp());
		} else {
			// Keeps the earliest failure time: with 5000 stored, an incoming 3000 updates the
			// record and the company, while 7000 changes nothing and skips the company update.
			if (previousFailure.getFailureTime() > notification.getTimestamp()) {
				previousFailure.setFailureTime(notification.getTimestamp());
				invoicePaymentFailureDao.update(previousFailure);
				LOGGER.debug("Invoice payment failure record updated. Company: {}, invoice key: {}", UUIDByteStringMapper.byteStringToUUID(notification.getCompanyId()), notification.getInvoiceKey());
				updateCompanyStatus(notification.getCompanyId(), notification.getTimestamp());
			}
		}

		// Runs for new, earlier and ignored repeat notifications alike, so a repeated notification
		// publishes its event again.
		if (notification.hasBillingPeriod()) {
			eventBus.publish(notification.asEvent());
		} else {
			// Without a billing period no event is sent, but any record and company changes made
			// above remain.
			LOGGER.error("Payment failure notification does not have billing period that is needed.");
		}
	}

	/**
	 * The continue URL comes from the notification's pay URL, and the failure time is the
	 * notification timestamp.
	 */
	private InvoicePaymentFailure toInvoicePaymentFailure(final PaymentFailureBillingNotification notification) {
		final InvoicePaymentFailure invoicePaymentFailure = new InvoicePaymentFailure();

		invoicePaymentFailure.setCompanyId(notification.getCompanyId());
		invoicePaymentFailure.setFailureTime(notification.getTimestamp());
		invoicePaymentFailure.setContinueUrl(notification.getPayUrl());
		invoicePaymentFailure.setInvoiceKey(notification.getInvoiceKey());
		return invoicePaymentFailure;
	}

	/**
	 * Sets the time when it is absent, or only moves it earlier: with 4000 stored, 3000 replaces
	 * it but 6000 does not. The company is expected to exist, because the lookup result is used
	 * without a null check.
	 */
	private void updateCompanyStatus(final ByteString companyId, final long paymentFailedTimestamp) {
		final Company company = companyDao.get(companyId);
		if (company.getMissingPaymentsSince() == null || company.getMissingPaymentsSince() > paymentFailedTimestamp) {
			company.setMissingPaymentsSince(paymentFailedTimestamp);
			companyDao.update(company);
			LOGGER.debug("Last missing payment of company {} updated to {}", UUIDByteStringMapper.byteStringToUUID(companyId), paymentFailedTimestamp);
		}
	}
}
