package com.avast.bc.billing.entitlement.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.common.base.MoreObjects;

import java.util.Optional;

/**
 * What is known about the order that created a licence: whether it renews automatically and the
 * sales channel (for example B2B or B2C) it was sold through. An empty instance knows nothing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseOrderInfo {

    private boolean autoRenewal;
    private String channel;

    public LicenseOrderInfo() {
    }

    public LicenseOrderInfo(boolean autoRenewal, String channel) {
        this.autoRenewal = autoRenewal;
        this.channel = channel;
    }

    public boolean isAutoRenewal() {
        return autoRenewal;
    }

    public void setAutoRenewal(boolean autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public Optional<String> getChannel() {
        return Optional.ofNullable(channel);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("autoRenewal", autoRenewal).add("channel", channel).toString();
    }
}
