/*
 * Product event for an activation; getActivatedStationId reads the station id from the wrapped
 * StationProduct on each call.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.StationProduct;
import com.google.protobuf.ByteString;

public final class ProductActivatedDomainEvent extends ProductDomainEvent {

	public ProductActivatedDomainEvent(StationProduct product) {
		super(product);
	}

	public ByteString getActivatedStationId() {
		return getProduct().getStationId();
	}
}
