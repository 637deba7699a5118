/*
 * Decides whether a company holds a new paid license it can move to, by combining its licensed
 * products with its current product.
 */
package com.avast.bc.billing.product.impl;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.model.LicensedProduct;
import com.avast.bc.billing.product.BillingService;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductService;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BillingServiceImpl implements BillingService {

    private final ProductService productService;
    private final ProductLicenseService productLicenseService;

    @Inject
    public BillingServiceImpl(ProductService productService, ProductLicenseService productLicenseService) {
        this.productService = productService;
        this.productLicenseService = productLicenseService;
    }


    @Override
    public Optional<ProductCode> hasPurchasedLicenseForNewGlobalProduct(ByteString companyId) {
        Set<LicensedProduct> licensedProducts = productLicenseService.getLicensedProducts(companyId);
        Optional<ProductCode> companyProduct = productService.getCompanyProduct(companyId);
        // Keeps licenses whose code covers all stations, is paid, differs from the current product
        // and is not a trial; with no current product the comparison is against null. findAny
        // returns one arbitrary match, so when there are several candidates only that one reaches
        // the upgrade check below.
        Optional<ProductCode> newLicensedProduct = licensedProducts.stream()
                .filter(lp -> lp.getProductCode().isAllStations())
                .filter(lp -> lp.getProductCode().isPaid())
                .filter(lp -> lp.getProductCode() != companyProduct.orElse(null))
                .filter(lp -> !lp.isTrial())
                .map(LicensedProduct::getProductCode).findAny();

        // Returned when the company has no product yet or its current product can be upgraded to
        // the match; current X and match Y yield Y only if X.canBeUpgradedTo(Y) holds, otherwise
        // empty.
        if (newLicensedProduct.isPresent() && (!companyProduct.isPresent() || companyProduct.get().canBeUpgradedTo(newLicensedProduct.get()))) {
            return newLicensedProduct;
        } else {
            return Optional.empty();
        }
    }

}
