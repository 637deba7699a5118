/*
 * Sends the current-subscription email for a single company. It asks the price calculator for the
 * company's price overview by id, builds the request with a new SubscriptionEmailRequestFactory,
 * and hands the result to the email client's sendSafely.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.billing.pricing.PriceCalculator;
import com.avast.bc.billing.pricing.model.PriceOverview;
import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.EmailClient;
import com.avast.bc.emailclient.model.EmailMessageRequest;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.product.catalog.ProductCatalog;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

@Named
public class SubscriptionEmailSender {
    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionEmailSender.class);
    private BusinessConsoleLinkGenerator linkGenerator;
    private EmailClient emailClient;
    private PriceCalculator priceCalculator;
    private ProductCatalog productCatalog;

    /**
     * The link generator is injected under the "absolute" qualifier and supplies the invoices link
     * written into the email.
     */
    @Inject
    public SubscriptionEmailSender(
        @Qualifier("absolute") BusinessConsoleLinkGenerator linkGenerator,
        EmailClient emailClient,
        PriceCalculator priceCalculator,
        ProductCatalog productCatalog) {
        this.linkGenerator = linkGenerator;
        this.emailClient = emailClient;
        this.priceCalculator = priceCalculator;
        this.productCatalog = productCatalog;
    }

    public void sendCurrentSubscriptionEmail(Company company) {
        PriceOverview priceOverview = priceCalculator.getPriceOverview(company.getId());

        // A fresh factory is created on each call, so the invoices link is read from
        // invoicesAsParam every time an email is sent.
        EmailMessageRequest emailRequest = new SubscriptionEmailRequestFactory(productCatalog, linkGenerator.invoicesAsParam()).newRequest(company, priceOverview);
        emailClient.sendSafely(emailRequest);
    }
}
