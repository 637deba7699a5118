package com.avast.bc.endpoint.billing.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;

/**
 * Output of the buy flow: the URL of the shop page that the user is redirected to.
 */
public class BuyProductLicenseResponse {

    private final String url;

    public BuyProductLicenseResponse(String url) {
        ArgumentAssertion.mustNotBeNull(url, "url");
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("url", url).toString();
    }
}
