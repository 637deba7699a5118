/*
 * Product event for a deactivation, adding nothing to the wrapped StationProduct and its company
 * id.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.StationProduct;

public final class ProductDeactivatedDomainEvent extends ProductDomainEvent {

	public ProductDeactivatedDomainEvent(StationProduct product) {
		super(product);
	}
}
