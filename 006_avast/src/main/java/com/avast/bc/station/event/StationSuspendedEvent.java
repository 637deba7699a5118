package com.avast.bc.station.event;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.station.model.Station;

import java.util.List;

/**
 * Event that informs about suspended station. Contains a list of affected products.
 */
public class StationSuspendedEvent extends ProductsAwareStationStatusChangedEvent {

    /**
     * suspendedDueToProducts lists the products behind the suspension and goes to the parent
     * unchanged.
     */
    public StationSuspendedEvent(Station station, StationStatus oldStatus, StationStatus newStatus, List<ProductCode> suspendedDueToProducts) {
        super(station, oldStatus, newStatus, suspendedDueToProducts);
    }
}
