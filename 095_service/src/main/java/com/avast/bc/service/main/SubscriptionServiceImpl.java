/*
 * Runs a company's subscription operations. The payment-method calls first load the company and
 * then combine the payment setting checker with a client state store. Pricing, subscribe,
 * unsubscribe and downgrade calls pass straight through to the price calculator and the
 * subscription manager. setupPaymentMethod keeps the caller's order state under the payment
 * provider's registration id while the payment setting is not yet registered, and drops it once it
 * is. A station-removed event listener unsubscribes that station from all its products, but only
 * when the new product activation flow toggle is active and the station is still in a live status.
 */
package com.avast.bc.service.main;

import com.avast.bc.billing.payment.PaymentSettingChecker;
import com.avast.bc.billing.payment.connector.PaymentProvider;
import com.avast.bc.billing.payment.model.PaymentSetting;
import com.avast.bc.billing.pricing.PriceCalculator;
import com.avast.bc.billing.pricing.model.PriceOverview;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.StationRemovedEvent;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.service.component.subscription.ClientStateStorage;
import com.avast.bc.service.component.subscription.OrderState;
import com.avast.bc.service.component.subscription.PaymentMethodNotSetException;
import com.avast.bc.service.component.subscription.SubscriptionManagerObsolete;
import com.avast.bc.service.model.CompanyWithProducts;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SubscriptionServiceImpl implements SubscriptionService
{
    /**
     * Handles subscribe, unsubscribe, downgrade and whole-station unsubscription.
     */
    private final SubscriptionManagerObsolete subscriptionManager;
    /**
     * Checks, sets up or refreshes the company's payment setting, and supplies the provider used
     * to build client state keys.
     */
    private final PaymentSettingChecker paymentSettingChecker;
    private final PriceCalculator priceCalculator;
    /**
     * Holds order state strings between payment setup and a later order state lookup.
     */
    private final ClientStateStorage clientStateStorage;
    private final CompanyDao companyDao;
    /**
     * Used only by the event listener, to reload the removed station and read its status.
     */
    private final StationDao stationDao;

    @Inject
    public SubscriptionServiceImpl(CompanyDao companyDao, SubscriptionManagerObsolete subscriptionManager,
            ClientStateStorage clientStateStorage, PaymentSettingChecker paymentSettingChecker,
            PriceCalculator priceCalculator, StationDao stationDao)
    {
        this.companyDao = companyDao;
        this.subscriptionManager = subscriptionManager;
        this.clientStateStorage = clientStateStorage;
        this.paymentSettingChecker = paymentSettingChecker;
        this.priceCalculator = priceCalculator;
        this.stationDao = stationDao;
    }

    @Override
    public PaymentSetting setupPaymentMethod(ByteString companyId, User user, String orderState, boolean storeSetup)
    {
        // The loaded company is what the checker works on, so it must be read before any payment
        // logic.
        Company company = companyDao.getCheckExists(companyId);
        // storeSetup is passed on unchanged, and the checker decides how to use it.
        PaymentSetting paymentSetting = paymentSettingChecker.checkOrSetupPaymentSettings(company, user, storeSetup);
        // The provider is fetched after the check and is used only to derive the storage key for
        // this company and user.
        PaymentProvider paymentProvider = paymentSettingChecker.getPaymentProvider();
        // Once the setting is registered, the pending entry is no longer kept. Until then the
        // order state is saved under the same key so that a later lookup by that key can return
        // it.
        if (paymentSetting.isRegistered())
        {
            clientStateStorage.removeClientState(paymentProvider.getRegistrationId(companyId, user));
        }
        else
        {
            clientStateStorage.saveClientState(paymentProvider.getRegistrationId(companyId, user), orderState);
        }
        return paymentSetting;
    }

    @Override
    public OrderState getOrderState(ByteString companyId, User user, String token) throws PaymentMethodNotSetException
    {
        Company company = companyDao.getCheckExists(companyId);
        // The payment setting is checked and updated before the stored state is read, and both are
        // returned together.
        PaymentSetting paymentSetting = paymentSettingChecker.checkAndUpdatePaymentSetting(company, user);
        // The token is used directly as the storage key, with no company or user check of its own.
        String state = clientStateStorage.getClientState(token);
        return new OrderState(paymentSetting, state);
    }

    @Override
    public PriceOverview getPriceOverview(ByteString companyId, List<ProductCode> globalProducts,
            Map<ByteString, List<ProductCode>> stationProductsMap, boolean includeAll)
    {
        return priceCalculator.getPriceOverview(companyId, globalProducts, stationProductsMap, includeAll);
    }

    @Override
    public CompanyWithProducts subscribeToProducts(ByteString companyId, String userName,
            List<ProductCode> globalProducts, List<ProductCode> trials,
            Map<ByteString, StationProductChange> stationProductMap)
    {
        return subscriptionManager.subscribeToProducts(companyId, userName, globalProducts, trials, stationProductMap);
    }

    @Override
    public void unsubscribeFromProducts(ByteString companyId, Map<ByteString, List<ProductCode>> stationProductMap)
    {
        subscriptionManager.unsubscribeFromProducts(companyId, stationProductMap);
    }

    @Override
    public CompanyWithProducts downgradeToFree(ByteString companyId, String userName)
    {
        // The third argument to the manager is always false here.
        return subscriptionManager.downgradeToFree(companyId, userName, false);
    }

    /**
     * Performs clean-up after particular station has been removed from BC.
     * This method catches station removal event and subsequently checks, whether there are any products, which are
     * subscribed for this station. In this case all these products are unsubscribed.
     * 
     * @param stationRemovedEvent <tt>Event</tt> from station removal.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void unsubscribeFromAllProductsForRemovedStation(StationRemovedEvent stationRemovedEvent)
    {
        // When the toggle is inactive, the event is ignored completely.
        if (BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive())
        {
            Station station = stationDao.get(stationRemovedEvent.getStationId());
            // Stations that can no longer be loaded, or whose status is FAREWELL or
            // UNINSTALL_PENDING, are skipped. Only stations in any other status are unsubscribed.
            if (station == null || station.getStatus() == StationStatus.FAREWELL || station.getStatus() == StationStatus.UNINSTALL_PENDING)
            {
                return;
            }
            // Uses the id of the reloaded station record rather than the id carried by the event.
            subscriptionManager.unsubscribeFromAllProducts(station.getId());
        }
    }
}
