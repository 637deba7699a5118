/*
 * On each housekeeping event for a pay-as-you-go company, checks whether the company has a missing
 * payment and builds one expiration record for each paid product on its stations. The records are
 * split by their expired flag and published as at most two events on the bus: one for products
 * already expired and one for those that will expire. A group with no records produces no event.
 * Each record's expiry date is the date the payment went missing plus a configured number of days.
 */
package com.avast.bc.billing.payment;

import com.avast.bc.billing.payment.config.settings.PaymentModuleSettings;
import com.avast.bc.billing.payment.event.PaidProductsExpirationEvent;
import com.avast.bc.billing.payment.exception.ProductInfoRetrievalException;
import com.avast.bc.billing.payment.model.PaidProductExpiration;
import com.avast.bc.billing.payment.model.ProductExpiration;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.InvoicePaymentFailureDao;
import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.InvoicePaymentFailure;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;
import com.google.common.collect.Lists;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class MissingPaymentHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(MissingPaymentHandler.class);

    private final InvoicePaymentFailureDao invoicePaymentFailureDao;

    private final ProductCatalog productCatalog;

    private final CompanyDao companyDao;

    private final BillingSetupService billingSetupService;

    /**
     * Supplies the number of days after the start of a missing payment at which paid subscriptions
     * expire.
     */
    private final PaymentModuleSettings paymentModuleSettings;

    private final EventBus eventBus;

    @Inject
    public MissingPaymentHandler(InvoicePaymentFailureDao invoicePaymentFailureDao, ProductCatalog productCatalog, CompanyDao companyDao,
        BillingSetupService billingSetupService, PaymentModuleSettings paymentModuleSettings, EventBus eventBus) {
        this.invoicePaymentFailureDao = invoicePaymentFailureDao;
        this.productCatalog = productCatalog;
        this.companyDao = companyDao;
        this.billingSetupService = billingSetupService;
        this.paymentModuleSettings = paymentModuleSettings;
        this.eventBus = eventBus;

        // Registering on the bus in the constructor is what makes handle receive HouseKeepEvent;
        // without it the handler is never called.
        this.eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(HouseKeepEvent event) {
        ByteString companyId = event.companyId();

        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);

        // Any billing model other than PAY_AS_YOU_GO ends the handling before the company or its
        // products are loaded.
        if (billingSetup.getBillingModel() != BillingModel.PAY_AS_YOU_GO) {
            return;
        }
        try {
            publishPaidProductsExpirationEvents(companyId);
        } catch (ProductInfoRetrievalException exc) {
            LOGGER.error("An error occurred during handling HouseKeepEvent.", exc);
        }
    }

    /**
     * Resolves the product's name in the company's locale; it becomes the subscription name stored
     * in the expiration record.
     */
    private String getSubscriptionName(Company company, ProductCode productCode) {
        ProductInfo productInfo = productCatalog.getProductInfo(productCode, company.locale());

        return productInfo.getName();
    }

    /**
     * Checks if the company has missing payment and creates proper events (notifications) for such company.
     * 
     * @param companyId
     *            company to check
     * @throws ProductInfoRetrievalException
     *             error retrieving product info
     */
    public void publishPaidProductsExpirationEvents(ByteString companyId) throws ProductInfoRetrievalException {
        // the payment is missing, so an expiration will be calculated: now, or in the future?
        LOGGER.debug("checking subscription for company " + companyId);
        // Empty when the company does not exist or has no missing payment, so no event is
        // published in either case.
        Collection<PaidProductExpiration> expirations = getExpirationsDueToMissingPayment(companyId);
        if (expirations.isEmpty()) {
            return;
        }

        // calculate expired product codes list
        Collection<PaidProductExpiration> expired = getExpired(expirations);
        // The two filters are complements on isExpired, so each record lands in exactly one event;
        // for example, three products with one expired give an expired event with one record and a
        // will-expire event with two.
        if (!expired.isEmpty()) {
            eventBus.publish(PaidProductsExpirationEvent.expired(companyId, expired));
        }

        // calculate NOT expired product codes list
        Collection<PaidProductExpiration> notExpired = getNotExpired(expirations);
        if (!notExpired.isEmpty()) {
            eventBus.publish(PaidProductsExpirationEvent.willExpire(companyId, notExpired));
        }
    }

    /**
     * Keeps insertion order and returns a new list, leaving the input untouched; getNotExpired
     * applies the opposite test.
     */
    private Collection<PaidProductExpiration> getExpired(Collection<PaidProductExpiration> expirations) {
        Collection<PaidProductExpiration> result = new ArrayList<>();

        for (PaidProductExpiration expiration : expirations) {
            if (expiration.isExpired()) {
                result.add(expiration);
            }
        }
        return result;
    }

    private Collection<PaidProductExpiration> getNotExpired(Collection<PaidProductExpiration> expirations) {
        Collection<PaidProductExpiration> result = new ArrayList<>();

        for (PaidProductExpiration expiration : expirations) {
            if (!expiration.isExpired()) {
                result.add(expiration);
            }
        }
        return result;
    }

    private Collection<PaidProductExpiration> getExpirationsDueToMissingPayment(ByteString companyId) {
        Company company = companyDao.get(companyId);
        Collection<PaidProductExpiration> result = Lists.newArrayList();

        // A missing company is only logged, with its id rendered as a UUID, and yields an empty
        // list rather than an exception.
        if (company == null) {
            // non-existent company but even-so deal with it in separate if, should not be a lot of cases
            LOGGER.warn(String.format("There is no company with ID[%s].", UUIDByteStringMapper.byteStringToUUID(companyId)));
            return result;
        } else if (!company.isPaymentMissing()) {
            LOGGER.debug("There is no missing payment");
            return result;
        }

        // Product codes come from the company detail, a second lookup separate from the company
        // loaded above.
        for (ProductCode product : getPaidProductCodes(company.getId())) {
            // Every record shares the company, the oldest payment failure and the expiry date, and
            // only the product code and subscription name differ. The oldest failure and the
            // catalog name are fetched again for each product. If the setting is 14 days, every
            // record expires 14 days after the missing-payment start date.
            PaidProductExpiration expiration = ProductExpiration.newPaidProductExpiration()
                .forCompany(company)
                .forProductCode(product)
                .paymentFailure(getOldestPaymentFailure(company))
                .expiringOn(company.missingPaymentSinceDate().plusDays(paymentModuleSettings.getSubscriptionExpiresAfterMissingPaymentDays()))
                .inSubscription(getSubscriptionName(company, product))
                .build();
            LOGGER.debug("Paid product expiration created: " + expiration);

            result.add(expiration);
        }

        return result;
    }

    /**
     * Delegates to the DAO for the company's oldest recorded invoice payment failure.
     */
    private InvoicePaymentFailure getOldestPaymentFailure(Company company) {
        return invoicePaymentFailureDao.getOldest(company.getId());
    }

    private Collection<ProductCode> getPaidProductCodes(ByteString companyId) {
        CompanyDetail company = companyDao.getDetail(companyId);
        // the collection will contain PAID products only.
        return company.getStationsPaidProductCodes();
    }
}
