/*
 * Deletes the failure record of an invoice once its payment succeeds, then recomputes since when
 * the company's payments have been missing. onNotificationReceived removes the record for the
 * company and invoice key if one is present, then reads the company's remaining failures. The
 * oldest remaining failure time becomes the new missing-payments time, or null when none remain.
 * updateCompanyStatus writes the company only when that value differs from the stored one. A
 * payment event is published whenever the notification carries a billing period.
 */
package com.avast.bc.billing.payment.notification;

import com.avast.bc.billing.notification.BillingNotificationProcessor;
import com.avast.bc.billing.payment.model.PaymentSuccessBillingNotification;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.InvoicePaymentFailureDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.InvoicePaymentFailure;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class PaymentSuccessNotificationProcessor implements
	BillingNotificationProcessor<PaymentSuccessBillingNotification> {

	private static final Logger LOGGER = LoggerFactory.getLogger(PaymentSuccessNotificationProcessor.class);

	private final InvoicePaymentFailureDao invoicePaymentFailureDao;
	private final CompanyDao companyDao;
	private final EventBus eventBus;

	@Inject
	public PaymentSuccessNotificationProcessor(final InvoicePaymentFailureDao invoicePaymentFailureDao, final CompanyDao companyDao, final EventBus eventBus) {
		this.invoicePaymentFailureDao = invoicePaymentFailureDao;
		this.companyDao = companyDao;
		this.eventBus = eventBus;
	}

	@Override
	public void onNotificationReceived(final PaymentSuccessBillingNotification notification) {
		final InvoicePaymentFailure failure = invoicePaymentFailureDao.getByInvoiceKey(notification.getCompanyId(), notification.getInvoiceKey());
		// A success for an invoice with no recorded failure leaves the failure records and the
		// company untouched.
		if (failure != null) {
			invoicePaymentFailureDao.delete(failure);

			LOGGER.debug("Invoice payment failure record deleted. Company: {}, invoice key: {}. Reason: payment success notification received.",
				UUIDByteStringMapper.byteStringToUUID(notification.getCompanyId()), notification.getInvoiceKey());

			// Queried after the delete; the oldest failure time among these becomes the company's
			// new start of missing payments.
			final List<InvoicePaymentFailure> remainingFailures = invoicePaymentFailureDao.getByCompany(notification.getCompanyId());
			if (remainingFailures.size() > 0) {
				// Starts at Long.MAX_VALUE so the first failure time always replaces it; remaining
				// times of 7000 and 4000 give 4000.
				long oldestTimestamp = Long.MAX_VALUE;
				for (final InvoicePaymentFailure remainingFailure : remainingFailures)
					oldestTimestamp = Math.min(oldestTimestamp, remainingFailure.getFailureTime());
				updateCompanyStatus(notification.getCompanyId(), oldestTimestamp);
			} else {
				// With no failures left, null clears the company's missing-payments time.
				updateCompanyStatus(notification.getCompanyId(), null);
			}
		}

		if (notification.hasBillingPeriod()) {
			// Published even when no failure record existed for the invoice.
			eventBus.publish(notification.asEvent());
		} else {
			LOGGER.error("Billing success notification does not have billing period information that is expected to be present.");
		}
	}

	private void updateCompanyStatus(final ByteString companyId, final Long missingPaymentsDate) {
		final Company company = companyDao.get(companyId);
		final boolean missingPaymentDateChanged;
		// Null stands for no missing payments, and it counts as a change only while the company
		// still has a time stored.
		if (missingPaymentsDate == null) {
			missingPaymentDateChanged = company.getMissingPaymentsSince() != null;
		} else {
			// equals on the boxed Long also treats a stored null as different from a given value,
			// so the first time is written as well.
			missingPaymentDateChanged = !missingPaymentsDate.equals(company.getMissingPaymentsSince());
		}

		if (missingPaymentDateChanged) {
			company.setMissingPaymentsSince(missingPaymentsDate);
			companyDao.update(company);
			LOGGER.debug("Company missing payments updated. Company: {}, missing payments since: {}.",
				UUIDByteStringMapper.byteStringToUUID(companyId), missingPaymentsDate);
		}
	}
}
