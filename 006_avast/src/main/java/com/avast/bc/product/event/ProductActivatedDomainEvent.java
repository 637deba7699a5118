package com.avast.bc.product.event;

import com.avast.bc.product.model.StationProduct;
import com.google.protobuf.ByteString;

/**
 * Signals activation of the product carried by the event. The activated station id is read from
 * that product.
 */
public final class ProductActivatedDomainEvent extends ProductDomainEvent {

    /**
     * Creates event for activation of product on station.
     * 
     * @param product
     *            which is activated
     */
    public ProductActivatedDomainEvent(final StationProduct product) {
        super(product);
    }

    /**
     * Provides identifier of station on which given product has been activated
     * 
     * @return identifier of station.
     */
    public ByteString getActivatedStationId() {
        return getProduct().getStationId();
    }
}
