/*
 * Chooses how products are activated for a company. The mixed-products strategy is used only when
 * the MIX_EDITIONS feature toggle is on and the company's billing setup exists with the UP_FRONT
 * billing model. Every other case falls back to the single global-product strategy. Both
 * strategies are injected once, so callers get the same instances on every call.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.activation.MixProductsActivationStrategy;
import com.avast.bc.product.activation.OneGlobalProductActivationStrategy;
import com.avast.bc.product.activation.ProductActivationStrategy;
import com.avast.bc.product.activation.ProductActivationStrategyProvider;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BillingAwareProductActivationStrategyProvider implements ProductActivationStrategyProvider {

    private final BillingSetupService billingSetupService;
    private final OneGlobalProductActivationStrategy oneGlobalProductActivationStrategy;
    private final MixProductsActivationStrategy mixProductsActivationStrategy;

    @Inject
    public BillingAwareProductActivationStrategyProvider(BillingSetupService billingSetupService, OneGlobalProductActivationStrategy oneGlobalProductActivationStrategy, MixProductsActivationStrategy mixProductsActivationStrategy) {
        this.billingSetupService = billingSetupService;
        this.oneGlobalProductActivationStrategy = oneGlobalProductActivationStrategy;
        this.mixProductsActivationStrategy = mixProductsActivationStrategy;
    }

    @Override
    public ProductActivationStrategy getStrategy(ByteString companyId) {
        // With the toggle off, the billing setup is never looked up, so no billing service call is
        // made.
        if (BusinessConsoleFeature.MIX_EDITIONS.isActive()) {
            BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
            // A null setup is treated like any non-up-front model; for example, a company with no
            // billing setup gets the global strategy.
            if (billingSetup != null && billingSetup.getBillingModel() == BillingModel.UP_FRONT) {
                return mixProductsActivationStrategy;
            } else {
                return oneGlobalProductActivationStrategy;
            }
        } else {
            return oneGlobalProductActivationStrategy;
        }
    }
}
