/*
 * Describes the subscription state of one product edition. Active subscriptions carry a
 * SubscriptionDetail; inactive ones carry none and record whether a trial is available instead.
 */
package com.avast.bc.web.webservice.model.subscription;

import com.avast.bc.product.model.ProductEdition;

import java.util.Optional;

import javax.annotation.Nullable;

public class LicenseSubscription {
    private final ProductEdition productEdition;
    /**
     * Null exactly when the subscription is inactive; isActive and getDetail are both derived from
     * it.
     */
    private final SubscriptionDetail detail;
    private final boolean trialAvailable;

    public static LicenseSubscription active(ProductEdition productEdition, SubscriptionDetail detail) {
        // Active subscriptions always report trialAvailable as false.
        return new LicenseSubscription(productEdition, detail, false);
    }

    public static LicenseSubscription inactive(ProductEdition productEdition, boolean trialAvailable) {
        return new LicenseSubscription(productEdition, null, trialAvailable);
    }

    /**
     * Private, so instances come only from the two factories, which keeps detail and trial
     * availability consistent.
     */
    private LicenseSubscription(ProductEdition productEdition, @Nullable SubscriptionDetail detail, boolean trialAvailable) {
        this.productEdition = productEdition;
        this.detail = detail;
        this.trialAvailable = trialAvailable;
    }

    public ProductEdition getProductEdition() {
        return productEdition;
    }

    public Optional<SubscriptionDetail> getDetail() {
        return Optional.ofNullable(detail);
    }

    public boolean isActive() {
        return detail != null;
    }

    public boolean isTrialAvailable() {
        return trialAvailable;
    }
}
