/*
 * Base for events that wrap a StationProduct, passing the product's company id up as the event's
 * company id.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.util.assertion.ArgumentAssertion;

public abstract class ProductDomainEvent extends CompanyEvent {
	
	private StationProduct product;

	public ProductDomainEvent(StationProduct product) {
		super( product.getCompanyId());
		ArgumentAssertion.mustNotBeNull(product, "Station product");
		this.product = product;
	}

	/**
	 * This constructor leaves product unset, so getProduct returns null on such instances.
	 */
	protected ProductDomainEvent() {
	}
	
	public StationProduct getProduct() {
		return product;
	}
}
