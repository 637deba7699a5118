/*
 * Presents one Invoice in detail, with most getters reading straight through to the wrapped
 * invoice. The list of product invoice views starts empty and is filled by the caller through
 * addProductInvoice after construction. Nothing here converts the invoice's own product invoices,
 * so getProductInvoices shows only what was added.
 */
package com.avast.bc.service.component.invoice;

import com.avast.bc.billing.common.CurrencyDetails;
import com.avast.bc.billing.invoice.model.CreditNote;
import com.avast.bc.billing.invoice.model.Invoice;
import com.avast.bc.billing.invoice.model.InvoiceStatus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class InvoiceView {

	private List<ProductInvoiceView> productInvoices;
	private final Invoice invoice;
	private final String payUrl;

	public InvoiceView(final Invoice invoice) {
		this(invoice, null);
	}

	public InvoiceView(final Invoice invoice, final String payUrl) {
		this.invoice = invoice;
		this.payUrl = payUrl;
		// The list is only presized to the invoice's product invoice count; it starts empty, and
		// addProductInvoice accepts any number of entries, duplicates included.
		this.productInvoices = new ArrayList<>(invoice.getProductInvoices().size());
	}

	public void addProductInvoice(final ProductInvoiceView product) {
		this.productInvoices.add(product);
	}

	public long getStartDate() {
		return invoice.getStartDate();
	}

	public long getEndDate() {
		return invoice.getEndDate();
	}

	public List<ProductInvoiceView> getProductInvoices() {
		return productInvoices;
	}

	public BigDecimal getTotalPrice() {
		return invoice.getTotalPrice();
	}

	public CurrencyDetails getCurrencyDetails() {
		// Currency details are rebuilt from the invoice's currency on every call rather than
		// stored.
		final Currency currency = invoice.getCurrency();
		return CurrencyDetails.fromCurrency(currency);
	}

	public BigDecimal getAppliedCredit() {
		return invoice.getAppliedCredit();
	}

	public BigDecimal getMinPaymentSettlement() {
		return invoice.getMinPaymentSettlement();
	}

	public String getDownloadLink() {
		return invoice.getDownloadLink();
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getInvoiceKey() {
		return invoice.getInvoiceKey();
	}

	public String getLabel() {
		return invoice.getLabel();
	}

	public List<CreditNote> getCreditNotes() {
		return invoice.getCreditNotes();
	}

	public InvoiceStatus getStatus() {
		return invoice.getStatus();
	}
}
