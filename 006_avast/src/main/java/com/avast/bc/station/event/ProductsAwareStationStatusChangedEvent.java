/*
 * Abstract station status-change event that also records the product codes tied to the transition.
 * It can be built from a live Station or from a timestamp, company id and existing
 * StationSnapshot, and both paths require a non-null product list.
 */
package com.avast.bc.station.event;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.List;

public abstract class ProductsAwareStationStatusChangedEvent extends StationStatusChangedEvent {

    private final List<ProductCode> productsRelatedToTransition;

    public ProductsAwareStationStatusChangedEvent(Station newStation, StationStatus oldStatus, StationStatus newStatus, List<ProductCode> productsRelatedToTransition) {
        super(newStation, oldStatus, newStatus);
        // A null list is rejected; an empty list is allowed. The reference is stored as given, so
        // getProducts returns the caller's own list.
        ArgumentAssertion.mustNotBeNull(productsRelatedToTransition, "productsRelatedToTransition");
        this.productsRelatedToTransition = productsRelatedToTransition;
    }

    /**
     * Used when the snapshot and timestamp already exist, so the event is rebuilt without a live
     * Station.
     */
    public ProductsAwareStationStatusChangedEvent(long timestamp, ByteString companyId, StationSnapshot station, StationStatus oldStatus, StationStatus newStatus, List<ProductCode> productsRelatedToTransition) {
        super(timestamp, companyId, station, oldStatus, newStatus);
        ArgumentAssertion.mustNotBeNull(productsRelatedToTransition, "productsRelatedToTransition");
        this.productsRelatedToTransition = productsRelatedToTransition;
    }

    public List<ProductCode> getProducts() {
        return this.productsRelatedToTransition;
    }
}
