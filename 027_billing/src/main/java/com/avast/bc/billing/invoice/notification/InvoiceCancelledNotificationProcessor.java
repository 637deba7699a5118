/*
 * Handles an invoice cancellation by removing the matching payment-failure record and then
 * recomputing the company's missing-payments timestamp. onNotificationReceived looks up the
 * failure by company id and invoice key; when none exists nothing else happens. After a delete it
 * reads the company's oldest remaining failure and passes its time, or null when none remain, to
 * updateCompanyStatus. The class is marked @SpringTransactional, and the delete and the company
 * update run within the same method call.
 */
package com.avast.bc.billing.invoice.notification;

import com.avast.bc.billing.notification.BillingNotificationProcessor;
import com.avast.bc.billing.notification.InvoiceCancelledBillingNotification;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.InvoicePaymentFailureDao;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.InvoicePaymentFailure;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processor of the {@link InvoiceCancelledBillingNotification} that searches for corresponding {@link InvoicePaymentFailure}
 * and deletes it if found.
 */
@Named
@SpringTransactional
public class InvoiceCancelledNotificationProcessor implements BillingNotificationProcessor<InvoiceCancelledBillingNotification> {
    private static final Logger LOGGER = LoggerFactory.getLogger(InvoiceCancelledNotificationProcessor.class);

    private InvoicePaymentFailureDao invoicePaymentFailureDao;

    private CompanyDao companyDao;

    @Inject
    public InvoiceCancelledNotificationProcessor(InvoicePaymentFailureDao invoicePaymentFailureDao, CompanyDao companyDao) {
        this.invoicePaymentFailureDao = invoicePaymentFailureDao;
        this.companyDao = companyDao;
    }

    /**
     * Deletes the corresponding {@link InvoicePaymentFailure} on receiving the cancellation
     * @param notification
     */
    @Override
    public void onNotificationReceived(InvoiceCancelledBillingNotification notification) {
        Preconditions.checkNotNull(notification, "Notification must not be null.");

        InvoicePaymentFailure paymentFailure = invoicePaymentFailureDao.getByInvoiceKey(
                notification.getCompanyId(),
                notification.getInvoiceKey()
        );
        // A cancellation for an invoice that never failed leaves both the failure table and the
        // company untouched.
        if (paymentFailure != null) {
            invoicePaymentFailureDao.delete(paymentFailure);
            LOGGER.debug("Invoice cancelled. Invoice payment failure deleted. Company: {}, invoice key: {}",
                    UUIDByteStringMapper.byteStringToUUID(notification.getCompanyId()), notification.getInvoiceKey()
            );

            // The delete must come first so getOldest sees only the remaining failures; with
            // failures at 100 and 200 and the one at 100 cancelled, 200 becomes the oldest.
            InvoicePaymentFailure oldest = invoicePaymentFailureDao.getOldest(notification.getCompanyId());
            if (oldest != null) {
                updateCompanyStatus(notification.getCompanyId(), oldest.getFailureTime());
            } else {
                updateCompanyStatus(notification.getCompanyId(), null);
            }
        }
    }

    /**
     * A null paymentFailedTimestamp means no failures remain for the company and clears its
     * missing-payments field.
     */
    private void updateCompanyStatus(ByteString companyId, Long paymentFailedTimestamp) {
        Company company = companyDao.get(companyId);
        // The stored time is cleared on null and otherwise only moves later: stored 100 with new
        // oldest 200 gives 100 < 200, so 200 is written; stored 300 with oldest 200 leaves 300
        // unchanged.
        if (paymentFailedTimestamp == null || company.getMissingPaymentsSince() < paymentFailedTimestamp ) {
            //Update only if we have no gaps in payment failure or if the current timestamp truly represent the first one.

            company.setMissingPaymentsSince(paymentFailedTimestamp);
            // The in-memory change has no effect until this update persists it.
            companyDao.update(company);
            LOGGER.debug("Last missing payment of company {} updated to {}", UUIDByteStringMapper.byteStringToUUID(companyId), paymentFailedTimestamp);
        }
    }
}
