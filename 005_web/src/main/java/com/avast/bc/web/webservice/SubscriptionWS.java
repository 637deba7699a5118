package com.avast.bc.web.webservice;

import com.avast.bc.appservice.station.StationAppService;
import com.avast.bc.billing.payment.model.PaymentSetting;
import com.avast.bc.billing.pricing.model.PriceOverview;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.service.component.subscription.OrderState;
import com.avast.bc.service.component.subscription.StationProducts;
import com.avast.bc.service.main.SubscriptionService;
import com.avast.bc.service.model.CompanyWithProducts;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Web Service for subscriptions
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class SubscriptionWS {

    private final SubscriptionService subscriptionService;
    private final StationAppService stationAppService;
    private final CurrentSession currentSession;

    @Inject
    public SubscriptionWS(SubscriptionService subscriptionService, StationAppService stationAppService,
            CurrentSession currentSession) {
        this.subscriptionService = subscriptionService;
        this.stationAppService = stationAppService;
        this.currentSession = currentSession;
    }

    /**
     * Setup payment method for given company
     *
     * @param companyId  identifier of company for which should be the payment set
     * @param orderState state of the order
     * @param fromStore  whether the request comes from the store
     *
     * @return payment method for given company
     */
    @ServiceOperation
    public PaymentSetting setupPaymentMethod(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId, String orderState,
            boolean fromStore) {
        return subscriptionService.setupPaymentMethod(companyId, currentSession.user(), orderState, fromStore);
    }

    /**
     * Returns state of order
     *
     * @param companyId identifier of company
     * @param token     order token
     *
     * @return order state
     */
    @ServiceOperation
    public OrderState getOrderState(@RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId,
            String token) {
        return subscriptionService.getOrderState(companyId, currentSession.user(), token);
    }

    /**
     * Prepare PriceOverview object which we can show to user on Subscription overview.
     *
     * @param companyId      id of company to create PriceOverview for
     * @param globalProducts code of global products to add to price overview
     * @param stationProductList
     *         list of products for every station in price overview
     * @param includeAll
     *         flag whether to include all products
     *
     * @return PriceOverview object which we can show to user on Subscription overview.
     */
    @ServiceOperation
    public PriceOverview getPriceOverview(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId, String[] globalProducts,
            StationProducts[] stationProductList, boolean includeAll) {
        return subscriptionService.getPriceOverview(companyId,
                ProductCode.fromStrings(globalProducts),
                getStationProductMap(stationProductList),
                includeAll);
    }

    /**
     * Subscribe company to given product codes.
     *
     * @param companyId             id of company
     * @param globalProducts        list of purchased global products
     * @param trials                list of trial global products
     * @param stationProductChanges list of product changes for every station
     *
     * @return result of the subscription
     */
    @ServiceOperation
    public Object subscribeToProducts(@RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId,
            String[] globalProducts, String[] trials, StationProductChange[] stationProductChanges) {

        final String userName = currentSession.user().getUsername();

        if (BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive()) {
            return stationAppService.activateWithProduct(companyId, userName, ProductCode.fromStrings(globalProducts),
                    ProductCode.fromStrings(trials), getStationProductChangesMap(stationProductChanges));
        } else {
            return subscriptionService.subscribeToProducts(companyId, userName, ProductCode.fromStrings(globalProducts),
                    ProductCode.fromStrings(trials), getStationProductChangesMap(stationProductChanges));
        }
    }

    private Map<ByteString, List<ProductCode>> getStationProductMap(StationProducts[] stationProductsList) {

        final Map<ByteString, List<ProductCode>> stationProductMap = new HashMap<>();

        if (stationProductsList != null)
        {
            for (final StationProducts sp : stationProductsList)
            {
                stationProductMap.put(sp.getStationId(), sp.getProductCodes());
            }
        }

        return stationProductMap;
    }

    private Map<ByteString, StationProductChange> getStationProductChangesMap(
            StationProductChange[] stationProductsList) {

        final Map<ByteString, StationProductChange> stationProductMap = new HashMap<>();

        if (stationProductsList != null)
        {
            for (final StationProductChange sp : stationProductsList)
            {
                stationProductMap.put(sp.getStationId(), sp);
            }
        }

        return stationProductMap;
    }

    /**
     * Execute unsubscribe from products operation for stations of company with given ID.
     *
     * @param companyId          identifier of company
     * @param stationProductList list of product code that should be unsubscribed for given station
     */
    @ServiceOperation
    public void unsubscribeFromProducts(
            @RequiredPermission(operation = AuthorizedOperation.PAYMENT) ByteString companyId,
            StationProducts[] stationProductList) {
        subscriptionService.unsubscribeFromProducts(companyId, getStationProductMap(stationProductList));
    }

    /**
     * Downgrade company to free version of the software.
     *
     * @param companyId identifier of company
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.PAYMENT)
    public CompanyWithProducts downgradeToFree(ByteString companyId) {
        final String userName = currentSession.user().getUsername();
        return subscriptionService.downgradeToFree(companyId, userName);
    }
}
