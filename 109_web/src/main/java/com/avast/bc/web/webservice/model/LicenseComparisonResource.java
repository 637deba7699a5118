/*
 * Read-only pair of a wallet key and its subscriptions, stored as given with no copying or null
 * checks. The subscription list is therefore shared with the caller.
 */
package com.avast.bc.web.webservice.model;

import java.util.List;

public class LicenseComparisonResource {

    private String walletKey;
    private List<SubscriptionResource> subscriptions;

    public LicenseComparisonResource(String walletKey, List<SubscriptionResource> subscriptions) {
        this.walletKey = walletKey;
        this.subscriptions = subscriptions;
    }

    public String getWalletKey() {
        return walletKey;
    }

    public List<SubscriptionResource> getSubscriptions() {
        return subscriptions;
    }
}
