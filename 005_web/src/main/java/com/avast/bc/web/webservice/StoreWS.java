/*
 * Serves the shop pages for one company: product offers, availability, invoices and billing
 * details. Every operation declares PAYMENT permission on the company id, under the class-level
 * Company permission area, and delegates to the store service with that id. None of them keeps
 * state beyond the injected service.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.web.StoreItem;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.web.StoreStationProducts;
import com.avast.bc.service.component.invoice.BillingAccountView;
import com.avast.bc.service.component.invoice.InvoiceView;
import com.avast.bc.service.main.StoreService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * WS for Business Console Shop
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class StoreWS {

    private final StoreService storeService;

    @Inject
    public StoreWS(StoreService storeService) {
        this.storeService = storeService;
    }

    @ServiceOperation
    public Map<ProductCode, StoreItem> getAllProducts(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId
    ) {
        // Equivalent to getProducts called with a fixed array of two product codes, created anew
        // on each call; the caller cannot choose other codes here.
        return storeService.getStoreProducts(companyId, new ProductCode[]{ProductCode.PREMIUM, ProductCode.SECURELINE});
    }

    @ServiceOperation
    public Map<ProductCode, StoreItem> getProducts(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId,
            ProductCode[] productCodes) {
        return storeService.getStoreProducts(companyId, productCodes);
    }

    @ServiceOperation
    public InvoiceView getInvoicePrediction(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId
    ) {
        // Unlike getInvoice, no invoice key is taken: the service derives the prediction from the
        // company alone.
        return storeService.getInvoicePrediction(companyId);
    }

    @ServiceOperation
    public InvoiceView getInvoice(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId,
            String  invoiceKey
    ) {
        // The key is passed together with the company id, so the lookup is scoped to the same
        // company the PAYMENT permission is declared on.
        return storeService.getInvoice(companyId, invoiceKey);
    }

    @ServiceOperation
    public BillingAccountView getBillingAccount(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId
    ) {
        return storeService.getBillingAccount(companyId);
    }

    @ServiceOperation
    public StoreStationProducts getProductAvailability(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId,
            ProductCode productCode
    ) {
        return storeService.getProductAvailability(companyId, productCode);
    }

    @ServiceOperation
    public List<ByteString> getAllProductsAvailability(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId
    ) {
        // Returns a list of ids rather than StoreStationProducts, covering all products in one
        // call instead of one ProductCode at a time.
        return storeService.getAllProductsAvailability(companyId);
    }

    @ServiceOperation
    public BillingAddress getBillingAddress(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId
    ) {
        return storeService.getBillingAddress(companyId);
    }

    @ServiceOperation
    public void updateBillingAddress(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId,
            BillingAddress billingAddress
    ) {
        // Writes the address through the store service and returns nothing, so a client must call
        // getBillingAddress to read back the stored value.
        storeService.updateBillingAddress(companyId, billingAddress);
    }
}
