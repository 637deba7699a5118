/*
 * Decides whether a web console feature is enabled for a company, using only the products that
 * company has active. The three known feature codes all get the same answer: true when an active
 * PRO or PREMIUM product exists. Any other code throws before the product lookup runs.
 */
package com.avast.bc.feature.web.impl;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.feature.web.WebConsoleFeatureService;
import com.avast.bc.product.ProductService;
import com.google.protobuf.ByteString;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class WebConsoleFeatureServiceImpl implements WebConsoleFeatureService {

    /**
     * The set of codes accepted by isFeatureEnabled; any other code is rejected.
     */
    private static final String SCHEDULED_TASK_FEATURE_CODE = "SCHEDULED_TASKS";
    public static final String MSI_FEATURE_CODE = "MSI_PACKAGE";
    public static final String PAID_SERVERS_FEATURE_CODE = "PAID_SERVERS";

    private final ProductService productService;

    @Inject
    public WebConsoleFeatureServiceImpl(ProductService productService) {
        this.productService = productService;
    }

    @Override
    public boolean isFeatureEnabled(ByteString companyId, String featureCode) {
        // Calling equals on the constants means a null featureCode reaches the throw rather than
        // causing a NullPointerException.
        if (!SCHEDULED_TASK_FEATURE_CODE.equals(featureCode) &&
            !MSI_FEATURE_CODE.equals(featureCode) &&
            !PAID_SERVERS_FEATURE_CODE.equals(featureCode)) {
            throw new BusinessConsoleException(String.format("Support for feature [%s] is not implemented yet.", featureCode));
        }

        final Set<ProductCode> allActiveProducts = productService.getAllActiveProducts(companyId);
        // The feature code does not change the result. For example, a company with only PREMIUM
        // active gets true for both MSI_PACKAGE and SCHEDULED_TASKS.
        return allActiveProducts.contains(ProductCode.PRO) || allActiveProducts.contains(ProductCode.PREMIUM);
    }
}
