package com.avast.bc.product.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.util.assertion.ArgumentAssertion;

/**
 * The representation of event related to particular station and related product.
 * 
 *
 */
public abstract class ProductDomainEvent extends CompanyEvent {

	private StationProduct product;

	/**
	 * Creates a station product event.
	 * 
	 * @param product
	 *            which is related to station. As the consequence of the se of the event the context of company is obtained.
	 */
	public ProductDomainEvent(final StationProduct product) {
		// The company context of the event comes from the product's company id.
		super(product.getCompanyId());
		ArgumentAssertion.mustNotBeNull(product, "Station product");
		this.product = product;
	}

	/**
	 * The no-argument constructor leaves the product null, so getProduct returns null for such
	 * instances.
	 */
	protected ProductDomainEvent() {
	}

	/**
	 * Provides access to the product which event is related to.
	 * 
	 * @return product related to event.
	 */
	public StationProduct getProduct() {
		return product;
	}

}
