package com.avast.bc.device.model;

import com.avast.bc.product.model.ProductEdition;
import com.google.common.base.MoreObjects;

/**
 * The edition of a product installed on a device, with whether the device's subscription of that
 * product is suspended.
 */
public class EndpointServiceEditionWithStatus {

    private ProductEdition endpointServiceEdition;

    private boolean suspended;

    public ProductEdition getEndpointServiceEdition() {
        return endpointServiceEdition;
    }

    public void setEndpointServiceEdition(ProductEdition endpointServiceEdition) {
        this.endpointServiceEdition = endpointServiceEdition;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("endpointServiceEdition", endpointServiceEdition)
                .add("suspended", suspended)
                .toString();
    }
}
