/*
 * Outcome of comparing current and new subscriptions. It is built only through its two factories:
 * activated, or notActivated with both sides to show.
 */
package com.avast.bc.web.webservice.model;

import java.util.Collections;
import java.util.Optional;

public class LicenseComparisonResponse {

    private boolean activated;
    private LicenseComparisonResource currentSubscriptions;
    private LicenseComparisonResource newSubscriptions;

    /**
     * Activated case: there is no current side, and the new side holds the new wallet key with an
     * empty subscription list.
     */
    public static LicenseComparisonResponse activated(String newWalletKey) {

        return new LicenseComparisonResponse(true, null, new LicenseComparisonResource(newWalletKey, Collections.emptyList()));
    }

    public static LicenseComparisonResponse notActivated(LicenseComparisonResource currentSubscriptionsResource,
                                                         LicenseComparisonResource newSubscriptionsResource) {
        return new LicenseComparisonResponse(false, currentSubscriptionsResource, newSubscriptionsResource);
    }

    private LicenseComparisonResponse(boolean activated, LicenseComparisonResource currentSubscriptions,
                                      LicenseComparisonResource newSubscriptions) {
        this.activated = activated;
        this.currentSubscriptions = currentSubscriptions;
        this.newSubscriptions = newSubscriptions;
    }


    public boolean isActivated() {
        return activated;
    }

    /**
     * Wrapped in Optional because the activated factory leaves this side null. The new side is
     * returned bare and is null only if notActivated received null.
     */
    public Optional<LicenseComparisonResource> getCurrentSubscriptions() {
        return Optional.ofNullable(currentSubscriptions);
    }

    public LicenseComparisonResource getNewSubscriptions() {
        return newSubscriptions;
    }
}
