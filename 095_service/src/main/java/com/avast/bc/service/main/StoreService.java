/*
 * Declares a company's store and billing operations, transactional and intercepted: store items
 * per product, invoice prediction and lookup, billing account and address, and product
 * availability. Every method takes the company id as its first argument.
 */
package com.avast.bc.service.main;

import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.web.StoreItem;
import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.web.StoreStationProducts;
import com.avast.bc.service.component.invoice.BillingAccountView;
import com.avast.bc.service.component.invoice.InvoiceView;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

@Intercept
@Transactional
public interface StoreService {

    /**
     * Takes several product codes at once and returns the StoreItems in a map keyed by
     * ProductCode.
     */
    Map<ProductCode, StoreItem> getStoreProducts(ByteString companyId, ProductCode[] productCode);

    InvoiceView getInvoicePrediction(ByteString companyId);

    InvoiceView getInvoice(ByteString companyId, String invoiceId);

    BillingAccountView getBillingAccount(ByteString companyId);

    BillingAddress getBillingAddress(ByteString companyId);

    void updateBillingAddress(ByteString companyId, BillingAddress address);

    StoreStationProducts getProductAvailability(ByteString companyId, ProductCode productCode);

    /**
     * Returns a list of ByteString ids rather than a StoreStationProducts value like
     * getProductAvailability.
     */
    List<ByteString> getAllProductsAvailability(ByteString companyId);
}
