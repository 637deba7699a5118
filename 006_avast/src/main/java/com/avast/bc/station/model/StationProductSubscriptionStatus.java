/*
 * Immutable subscription state of one licensed product on a station: the product plus trial and
 * expired flags. It is created only through its Builder, which Jackson also uses when
 * deserializing JSON.
 */
package com.avast.bc.station.model;

import com.avast.business.platform.license.model.LicenseProduct;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonDeserialize(builder = StationProductSubscriptionStatus.Builder.class)
public class StationProductSubscriptionStatus {

    private LicenseProduct productCode;

    private boolean trial;

    private boolean expired;

    /**
     * Private, so the Builder is the only way to create an instance, and there are no setters
     * afterwards.
     */
    private StationProductSubscriptionStatus(LicenseProduct productCode, boolean trial, boolean expired) {
        this.productCode = productCode;
        this.trial = trial;
        this.expired = expired;
    }

    public LicenseProduct getProductCode() {
        return productCode;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isExpired() {
        return expired;
    }

    @JsonPOJOBuilder
    public static class Builder {
        private LicenseProduct productCode;

        private boolean trial;

        private boolean expired;

        public Builder(@JsonProperty("productCode") final LicenseProduct productCode) {
            this.productCode = productCode;
        }

        public Builder withTrial(final boolean trial) {
            this.trial = trial;
            return this;
        }
        public Builder withExpired(final boolean expired) {
            this.expired = expired;
            return this;
        }

        public StationProductSubscriptionStatus build() {
            return new StationProductSubscriptionStatus(this.productCode, this.trial, this.expired);
        }
    }
}
