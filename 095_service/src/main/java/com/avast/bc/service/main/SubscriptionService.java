/*
 * Declares the company-level subscription operations: payment-method setup, order state, price
 * overview, subscribing, unsubscribing and downgrading to free. The interface is marked with the
 * project's Intercept and Transactional annotations at type level. Each operation takes the
 * company id as a ByteString.
 */
package com.avast.bc.service.main;

import com.avast.bc.billing.payment.model.PaymentSetting;
import com.avast.bc.billing.pricing.model.PriceOverview;
import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.service.component.subscription.OrderState;
import com.avast.bc.service.component.subscription.PaymentMethodNotSetException;
import com.avast.bc.service.model.CompanyWithProducts;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

@Intercept
@Transactional
public interface SubscriptionService {

    PaymentSetting setupPaymentMethod(ByteString companyId, User user, String jwt,
            boolean forceRecurring);

    /**
     * Declares PaymentMethodNotSetException as a checked failure for callers to handle.
     */
    OrderState getOrderState(ByteString companyId, User user, String jwt)
            throws PaymentMethodNotSetException;

    /**
     * newProducts and productMap describe the proposed products, the latter per station id;
     * withPrediction is a flag passed by the caller.
     */
    PriceOverview getPriceOverview(ByteString companyId, List<ProductCode> newProducts,
            Map<ByteString, List<ProductCode>> productMap, boolean withPrediction);


    /**
     * The request carries the order transaction id, accepted and declined product codes, and
     * per-station changes keyed by station id.
     */
    CompanyWithProducts subscribeToProducts(ByteString companyId,
            String orderTransactionId,
            List<ProductCode> newProducts,
            List<ProductCode> declinedProducts,
            Map<ByteString, StationProductChange> newProductMap);

    void unsubscribeFromProducts(ByteString companyId,
            Map<ByteString, List<ProductCode>> stationProducts);

    CompanyWithProducts downgradeToFree(ByteString companyId, String reason);
}
