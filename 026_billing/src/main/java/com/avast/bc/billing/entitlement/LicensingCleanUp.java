/*
 * Ends licensing when a company is closed, in two steps linked through the event bus.
 * companyClosed publishes a LicensingEnded event, but only for companies with up-front billing.
 * The async subscriber setLicensingEnded then cancels auto-renewal on the licenses under the
 * company's wallet key and removes the wallet association. Companies without a wallet key are left
 * untouched by the second step.
 */
package com.avast.bc.billing.entitlement;

import com.avast.bc.billing.entitlement.connector.AutoRenewalTerminator;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.company.event.CompanyClosedEvent;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.business.platform.license.model.ProductLicense;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LicensingCleanUp {

    private final AutoRenewalTerminator autoRenewalTerminator;
    private final ProductLicenseService productLicenseService;
    private final BillingSetupService billingSetupService;
    private final EventBus eventBus;

    @Inject
    public LicensingCleanUp(AutoRenewalTerminator autoRenewalTerminator,
                            BillingSetupService billingSetupService,
                            ProductLicenseService productLicenseService,
                            EventBus eventBus) {
        this.autoRenewalTerminator = autoRenewalTerminator;
        this.billingSetupService = billingSetupService;
        this.productLicenseService = productLicenseService;
        this.eventBus = eventBus;

        // Registers companyClosed, the @Subscribe handler of this instance, with the event bus.
        eventBus.subscribe(this);
    }

    /**
     * Emits a {@link LicensingEnded} event when a company with up-front billing is closed.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void companyClosed(CompanyClosedEvent companyClosedEvent) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyClosedEvent.getCompanyId());
        if (billingSetup.getBillingModel() == BillingModel.UP_FRONT) {
            // The close timestamp is carried into LicensingEnded, so the follow-up event has the
            // same time as the closing.
            eventBus.publish(new LicensingEnded(companyClosedEvent.getCompanyId(), companyClosedEvent.getTimestamp()));
        }
    }

    @AsyncSubscriber(id = "Billing.cleanUpLicensing")
    public void setLicensingEnded(LicensingEnded licensingEnded) {
        // An empty result means there is no wallet association, and the whole cleanup is skipped.
        Optional<String> externalLicenseId = productLicenseService.getExternalLicenseId(licensingEnded.getCompanyId());

        if (externalLicenseId.isPresent()) {
            // Passing true includes expired licenses, so their auto-renewal is cancelled as well.
            Collection<ProductLicense> allLicenses = productLicenseService.getLicensesByExternalId(licensingEnded.getCompanyId(), externalLicenseId.get(), true);

            Collection<ProductLicense> licensesWithAutoRenewal = allLicenses.stream()
                    .filter(productLicenseService::isAutoRenewal).collect(Collectors.toList());

            // Auto-renewal is cancelled before the association is removed; the list handed over
            // may be empty when no license renews automatically.
            autoRenewalTerminator.cancelAutoRenewal(licensingEnded.getCompanyId(), licensesWithAutoRenewal);
            productLicenseService.removeAssociation(externalLicenseId.get(), licensingEnded.getCompanyId());
        }
    }

    /**
     * The event id gives the event a fixed name. Jackson can rebuild the event through the
     * annotated constructor from its companyId and timestamp properties, or through the empty
     * constructor.
     */
    @EventId("LicensingEnded")
    public static class LicensingEnded extends CompanyEvent {

        public LicensingEnded() {
        }

        public LicensingEnded(@JsonProperty(value = "companyId") ByteString companyId,
                              @JsonProperty(value = "timestamp") long timestamp) {
            super(companyId, timestamp);
        }
    }
}
