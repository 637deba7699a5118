/*
 * Wraps a purchase URL; Jackson builds it from JSON by passing the "url" property to the
 * constructor.
 */
package com.avast.bc.billing.purchase.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class PurchaseLink {

    private final String url;

    @JsonCreator
    public PurchaseLink(@JsonProperty("url") String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
