/*
 * Immutable value that reports a product edition with trial and expired flags. Because the
 * constructor is private, the value can only be built through the nested Builder. Jackson
 * deserializes it through that builder: productCode comes from the builder's constructor argument,
 * then withTrial and withExpired set the flags before build creates the instance.
 */
package com.avast.bc.device.model;

import com.avast.bc.product.model.ProductEdition;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonDeserialize(builder = DeviceProductSubscriptionStatus.Builder.class)
public class DeviceProductSubscriptionStatus {

    private ProductEdition productCode;

    private boolean trial;

    private boolean expired;

    private DeviceProductSubscriptionStatus(ProductEdition productCode, boolean trial, boolean expired) {
        this.productCode = productCode;
        this.trial = trial;
        this.expired = expired;
    }

    public ProductEdition getProductCode() {
        return productCode;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Uses the default POJO builder naming, so the JSON properties trial and expired map to
     * withTrial and withExpired, and build finishes the object. A flag absent from the input stays
     * false.
     */
    @JsonPOJOBuilder
    public static class Builder {
        private ProductEdition productCode;
        private boolean trial;
        private boolean expired;

        public Builder(@JsonProperty("productCode") ProductEdition productCode) {
            this.productCode = productCode;
        }

        public Builder withTrial(boolean trial) {
            this.trial = trial;
            return this;
        }

        public Builder withExpired(boolean expired) {
            this.expired = expired;
            return this;
        }

        public DeviceProductSubscriptionStatus build(){
            return new DeviceProductSubscriptionStatus(productCode, trial, expired);
        }
    }

}
