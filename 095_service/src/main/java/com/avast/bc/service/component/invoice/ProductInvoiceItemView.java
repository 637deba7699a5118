/*
 * Wraps one ProductInvoiceItem, reading price, dates, trial flag and device ids from it, and adds
 * itemPrice and platform, which stay null until their setters are called. getDeviceIds is
 * protected, which keeps it reachable from ProductInvoiceView in the same package so that view can
 * merge ids across items.
 */
package com.avast.bc.service.component.invoice;

import com.avast.bc.billing.invoice.model.ProductInvoiceItem;
import com.avast.bc.product.ProductPlatform;

import java.math.BigDecimal;
import java.util.List;

public class ProductInvoiceItemView {

	private final ProductInvoiceItem productInvoiceItem;
	private BigDecimal itemPrice;
	private ProductPlatform platform;
	private List<String> deviceIds;

	public ProductInvoiceItemView(ProductInvoiceItem productInvoiceItem) {
		this.productInvoiceItem = productInvoiceItem;
	}

	public BigDecimal getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(BigDecimal itemPrice) {
		this.itemPrice = itemPrice;
	}

	public void setPlatform(ProductPlatform platform) {
		this.platform = platform;
	}

	public ProductPlatform getPlatform() {
		return platform;
	}

	public BigDecimal getPrice() {
		return productInvoiceItem.getPrice();
	}

	public long getStartDate() {
		return productInvoiceItem.getStartDate();
	}

	public long getEndDate() {
		return productInvoiceItem.getEndDate();
	}

	public boolean isFreeTrial() {
		return productInvoiceItem.isFreeTrial();
	}

	/**
	 * Counts the item's device id list as given, so a repeated id counts twice here, unlike the
	 * de-duplicated counts in ProductInvoiceView and InvoiceSummary.
	 */
	public int getDeviceCount() {
		return productInvoiceItem.getDeviceIds().size();
	}

	protected List<String> getDeviceIds() {
		return productInvoiceItem.getDeviceIds();
	}
}
