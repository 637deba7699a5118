package com.avast.bc.product.event;

import com.avast.bc.product.model.StationProduct;

/**
 * Signals of de-activation of product contained in the event.
 *
 */
public final class ProductDeactivatedDomainEvent extends ProductDomainEvent {

	/**
	 * Creates event for de-activation of product on station.
	 * 
	 * @param product
	 *            which is de-activated
	 */
	public ProductDeactivatedDomainEvent(final StationProduct product) {
		// The event takes its company context from the product's company id.
		super(product);
	}

}
