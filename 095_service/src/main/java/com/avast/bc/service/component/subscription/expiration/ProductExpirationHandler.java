/*
 * Reacts to events on the shared event bus by taking products away when they expire and by giving
 * suspended stations back once the company's licenses cover them again. A trial expiry or
 * paid-product expiry leads to deactivateProduct. For an all-stations product, that method
 * suspends approved stations or downgrades the company to free, depending on the billing setup.
 * Any other product is simply turned off. Housekeeping events call updateLicensingStatus, which
 * re-enables suspended stations for up-front billing companies whose license usage is not
 * exceeded. The handler only receives events after the post-construct registration has run.
 */
package com.avast.bc.service.component.subscription.expiration;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.payment.event.PaidProductsExpirationEvent;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.event.TrialExpiredEvent;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.ProductService;
import com.avast.bc.service.component.station.StationLifecycleManager;
import com.avast.bc.service.component.subscription.SubscriptionManagerObsolete;
import com.avast.bc.station.StationService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ProductExpirationHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProductExpirationHandler.class);

    /**
     * Passed to the subscription manager as the acting user name, because these changes are made
     * by the system rather than by a signed-in user.
     */
    private static final String USER_NAME = "System";

    private final SubscriptionManagerObsolete subscriptionManager;
    private final EventBus eventBus;
    private final StationService stationService;
    private final StationLifecycleManager stationLifecycleManager;
    private final ProductService productService;
    private final ProductLicenseService productLicenseService;
    private final BillingSetupService billingSetupService;

    /**
     * Registers with the bus only after injection, so the bus field is already set; before this
     * runs, no handler here is called.
     */
    @PostConstruct
    public void subscribe() {
        eventBus.subscribe(this);
    }

    @Inject
    public ProductExpirationHandler(SubscriptionManagerObsolete subscriptionManager,
                                    StationService stationService,
                                    StationLifecycleManager stationLifecycleManager,
                                    EventBus eventBus,
                                    ProductService productService,
                                    ProductLicenseService productLicenseService,
                                    BillingSetupService billingSetupService) {
        this.subscriptionManager = subscriptionManager;
        this.stationService = stationService;
        this.stationLifecycleManager = stationLifecycleManager;
        this.eventBus = eventBus;
        this.productService = productService;
        this.productLicenseService = productLicenseService;
        this.billingSetupService = billingSetupService;
    }

    /**
     * AllowConcurrentEvents lets the bus call these handlers from several threads at once; this
     * class keeps no mutable state of its own.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(TrialExpiredEvent event) {
        LOGGER.debug("Downgrading company [{}] to free because of expired trial.",
                UUIDByteStringMapper.byteStringToUUID(event.companyId()));
        deactivateProduct(event.getCompanyId(), event.getTrial().getProductCode());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(PaidProductsExpirationEvent event) {
        // Events whose products are not marked as expired are ignored; otherwise each listed
        // product code is deactivated on its own, in list order.
        if (event.isProductsExpired()) {
            event.getProductCodes().forEach(p -> deactivateProduct(event.getCompanyId(), p));
        }
    }

    private void deactivateProduct(ByteString companyId, ProductCode productCode) {
        // An all-stations product covers the whole company, so its loss affects every device
        // rather than one product switch.
        if (productCode.isAllStations()) {
            BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
            // Suspension is used only when the unlicensed-devices feature is active and the
            // billing model is up front. Any other combination falls through to the free
            // downgrade.
            if (BusinessConsoleFeature.UNLICENSED_DEVICES.isActive() && billingSetup.getBillingModel() == BillingModel.UP_FRONT) {
                // Up front, suspend devices, we will activate them up when product is adequately licensed
                List<Station> stationsToSuspend = stationService.getByStatusAndCompany(StationStatus.APPROVED, companyId);
                stationsToSuspend.forEach(stationLifecycleManager::suspendStation);
            } else {
                subscriptionManager.downgradeToFree(companyId, USER_NAME, false);
            }
        } else {
            // A product that is not all-stations is switched off alone, leaving the rest of the
            // company's subscription untouched.
            subscriptionManager.turnOffProduct(companyId, productCode, USER_NAME);
        }
    }

    /**
     * Each housekeeping event rechecks one company; the boolean result of the update is discarded
     * here.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void checkLicenseStatusUpdate(HouseKeepEvent houseKeepEvent) {
        updateLicensingStatus(houseKeepEvent.getCompanyId());
    }

    /**
     * Returns true only when at least one station was re-enabled. A non-up-front billing model, no
     * company product, or no suspended stations all give false.
     */
    public boolean updateLicensingStatus(ByteString companyId) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        if (billingSetup.getBillingModel() != BillingModel.UP_FRONT) {
            return false;
        }
        Optional<ProductCode> companyProduct = productService.getCompanyProduct(companyId);
        if (companyProduct.isPresent()) {
            // Loads suspended stations together with their products, so the later filter can read
            // each station's product codes.
            List<Station> suspendedDevices = stationService.getByStatusAndCompanyWithProducts(StationStatus.SUSPENDED, companyId);
            if (!suspendedDevices.isEmpty()) {
                return enableStationsIfLicensesBought(companyId, companyProduct, suspendedDevices);
            }
        }
        return false;
    }

    /**
     * Expects companyProduct to be present; get() would throw otherwise, and the only caller
     * checks this first.
     */
    private boolean enableStationsIfLicensesBought(ByteString companyId, Optional<ProductCode> companyProduct, List<Station> suspendedDevices) {
        ProductLicenseUsage licenseUsage = productLicenseService.getLicenseUsage(companyId, companyProduct.get());
        // While usage is exceeded, nothing is enabled and false is returned, so stations stay
        // suspended until enough licenses exist.
        if (!licenseUsage.usageExceeded()) {
            // Only stations carrying the company product are enabled. With 3 suspended stations of
            // which 2 have it, 2 are enabled and the result is true.
            List<Station> stationsToEnable = suspendedDevices.stream()
                    .filter(s -> s.getProductCodes().contains(companyProduct.get()))
                    .collect(Collectors.toList());
            stationsToEnable.forEach(stationLifecycleManager::enableStation);
            return !stationsToEnable.isEmpty();
        }
        return false;
    }
}
