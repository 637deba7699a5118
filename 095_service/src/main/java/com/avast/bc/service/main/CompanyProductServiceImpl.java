/*
 * Sets a company's product by subscribing the company to that single product through the
 * subscription service.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.CompanyProductService;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyProductServiceImpl implements CompanyProductService {

    private final SubscriptionService subscriptionService;

    @Inject
    public CompanyProductServiceImpl(SubscriptionService subscriptionService) {
        this.subscriptionService = subscriptionService;
    }

    @Override
    public void setCompanyProduct(ByteString companyId, String userName, ProductCode productCode) {
        // The one product goes as a singleton list; the second list and the map are passed empty.
        subscriptionService.subscribeToProducts(companyId, userName, Collections.singletonList(productCode), Collections.emptyList(), new HashMap<>());
    }
}
