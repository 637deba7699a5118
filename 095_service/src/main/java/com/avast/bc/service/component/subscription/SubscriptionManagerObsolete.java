/*
 * Applies product subscription changes for a company and its stations, and publishes the resulting
 * domain events and billing notifications. The public entry points (downgrading to FREE, turning
 * off one product, and subscribing or unsubscribing) all reduce a request to per-station
 * StationProductChange entries or product lists. The main subscribeToProducts path then asks a
 * per-company ProductActivationStrategy for the changes to apply, updates trials, checks
 * entitlement and resolves one offer ID per product. It then writes company-wide and station
 * products and sends a single notification batch stamped with one timestamp. Station product
 * records come from the StationDao and StationProductDao, and every activation or deactivation is
 * mirrored by an event on the EventBus.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.billing.offer.OfferProvider;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.subscription.SubscriptionChange;
import com.avast.bc.billing.subscription.SubscriptionChangeNotifier;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.CompanyProductDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.ProductActivatedDomainEvent;
import com.avast.bc.common.event.ProductDeactivatedDomainEvent;
import com.avast.bc.common.event.StationActivatedDomainEvent;
import com.avast.bc.common.event.StationDeactivatedDomainEvent;
import com.avast.bc.common.event.StationsActivatedEvent;
import com.avast.bc.common.event.StationsApprovedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.CompanyProduct;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationHealth;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.activation.ProductActivationStrategy;
import com.avast.bc.product.activation.ProductActivationStrategyProvider;
import com.avast.bc.product.entitlement.ProductEntitlementChecker;
import com.avast.bc.product.event.GlobalProductChanged;
import com.avast.bc.product.impl.InstalledProductActivationBuilder;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.service.component.station.StationFlagManager;
import com.avast.bc.service.model.CompanyWithProducts;
import com.avast.bc.service.model.LicensingStatus;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.avast.bc.station.StationLifeCycleService;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container-managed bean; all collaborators are injected through the constructor and held in final
 * fields, so the instance keeps no mutable state of its own between calls.
 */
@Named
public class SubscriptionManagerObsolete {

    private final static Logger LOG = LoggerFactory.getLogger(SubscriptionManagerObsolete.class);

    private final StationDao stationDao;
    private final StationFlagManager stationFlagManager;
    private final StationProductDao stationProductDao;
    /**
     * May be null; sendSubscriptionChanges checks for that and then sends nothing, while the local
     * product writes and events still happen.
     */
    private final SubscriptionChangeNotifier subscriptionChangeNotifier;
    private final CompanyProductDao companyProductDao;
    private final CompanyDao companyDao;
    private final TrialService trialService;
    private final OfferProvider offerProvider;
    private final ProductEntitlementChecker productEntitlementChecker;
    private final InstalledProductsRepository installedProductsRepository;
    private final SubscriptionEmailSender subscriptionEmailSender;
    private final BillingSetupService billingSetupService;
    private final EventBus eventBus;
    private final ProductActivationStrategyProvider productActivationStrategyProvider;
    private final CompanySettingsProvider companySettingsProvider;
    private final StationLifeCycleService stationLifeCycleService;

    @Inject
    public SubscriptionManagerObsolete(StationDao stationDao, StationFlagManager stationFlagManager, StationProductDao stationProductDao,
            SubscriptionChangeNotifier subscriptionChangeNotifier, CompanyProductDao companyProductDao, CompanyDao companyDao,
            TrialService trialService, OfferProvider offerProvider, ProductEntitlementChecker productEntitlementChecker,
            InstalledProductsRepository installedProductsRepository, SubscriptionEmailSender subscriptionEmailSender,
            BillingSetupService billingSetupService, EventBus eventBus, ProductActivationStrategyProvider productActivationStrategyProvider,
            CompanySettingsProvider companySettingsProvider, StationLifeCycleService stationLifeCycleService) {
        this.stationDao = stationDao;
        this.stationFlagManager = stationFlagManager;
        this.stationProductDao = stationProductDao;
        this.subscriptionChangeNotifier = subscriptionChangeNotifier;
        this.companyProductDao = companyProductDao;
        this.companyDao = companyDao;
        this.trialService = trialService;
        this.offerProvider = offerProvider;
        this.productEntitlementChecker = productEntitlementChecker;
        this.installedProductsRepository = installedProductsRepository;
        this.subscriptionEmailSender = subscriptionEmailSender;
        this.billingSetupService = billingSetupService;
        this.eventBus = eventBus;
        this.productActivationStrategyProvider = productActivationStrategyProvider;
        this.companySettingsProvider = companySettingsProvider;
        this.stationLifeCycleService = stationLifeCycleService;
    }

    /**
     * Moves the company to the global FREE product. When the company setting does not grant
     * servers for free, approved WIN_SRV stations are first unapproved, which deactivates all
     * their products, and only non-server stations stay in the downgrade set. With includingAddOns
     * false the station map stays empty, so only the global product changes and station add-ons
     * stay active.
     */
    public CompanyWithProducts downgradeToFree(ByteString companyId, String userName, boolean includingAddOns) {

        Collection<Station> approvedStations = approvedStations(companyId);
        List<Station> stationsToDowngrade;
        // When servers are free, every approved station, servers included, is kept approved and
        // only loses its add-ons.
        if (companySettingsProvider.hasServersForFree(companyId)) {
            stationsToDowngrade = approvedStations.stream()
                    .collect(Collectors.toList());
        } else {
            List<Station> approvedServers = approvedStations.stream()
                    .filter(s -> s.getPlatform().equals(StationPlatform.WIN_SRV))
                    .collect(Collectors.toList());

            // Unapproval happens before subscribeToProducts runs, so the approved-station list
            // loaded there no longer contains these servers.
            unapproveStations(userName, approvedServers);
            stationsToDowngrade = approvedStations.stream()
                    .filter(s -> !s.getPlatform().equals(StationPlatform.WIN_SRV))
                    .collect(Collectors.toList());
        }

        Map<ByteString, StationProductChange> downgrades = new HashMap<>();
        if (includingAddOns) {
            // Each remaining station gets a change that deactivates all of its non-all-stations
            // products and activates nothing.
            downgrades = getStationDowngradeChanges(stationsToDowngrade);
        }

        List<ProductCode> globalProducts = Arrays.asList(ProductCode.FREE);
        return subscribeToProducts(companyId, userName, globalProducts, Collections.emptyList(), downgrades);
    }

    /**
     * Removes one per-station product from every approved station that has it. Codes marked
     * isAllStations are rejected, so global products can only be changed through downgradeToFree.
     * With no matching station the map is empty, and subscribeToProducts runs with no global or
     * station changes.
     */
    public void turnOffProduct(ByteString companyId, ProductCode productCode, String userName) {

        if (productCode.isAllStations()) {
            throw new IllegalArgumentException("Use downgradeToFree method for downgrading global product.");
        }

        List<Station> existingStationsWithProducts = stationDao.getByCompanyAndStatusWithProducts(companyId, StationStatus.APPROVED);

        // Station IDs are unique keys here, so toMap cannot hit a duplicate key. Each value
        // deactivates only productCode and activates nothing.
        Map<ByteString, StationProductChange> productChangeMap = existingStationsWithProducts.stream()
                .filter(s -> s.getProductCodes().contains(productCode))
                .collect(Collectors.toMap(Station::getId, s -> new StationProductChange(s.getId(),
                        Collections.emptyList(), Collections.singletonList(productCode))));
        subscribeToProducts(companyId, userName, Collections.emptyList(), Collections.emptyList(), productChangeMap);
    }

    /**
     * An EnumSet drops duplicate codes, so a station holding two records with the same code yields
     * the code once.
     */
    private Collection<ProductCode> stationProductCodes(Collection<StationProduct> products) {
        Set<ProductCode> result = EnumSet.noneOf(ProductCode.class);
        for (StationProduct product : products) {
            result.add(product.getProductCode());
        }
        return result;
    }

    private Collection<Station> approvedStations(ByteString companyId) {
        return stationDao.getByCompanyAndStatusWithProducts(companyId, StationStatus.APPROVED);
    }

    /**
     * Reads the products of each station again from StationProductDao instead of the preloaded
     * station products. For example, a station holding FREE plus two per-station add-ons gets a
     * change whose deactivate list contains just those add-ons, as filtered by
     * ProductCode.notAllStationsProducts.
     */
    private Map<ByteString, StationProductChange> getStationDowngradeChanges(List<Station> approvedStations) {
        Map<ByteString, StationProductChange> result = new HashMap<>();
        for (Station station : approvedStations) {
            Collection<StationProduct> products = stationProductDao.selectByStation(station.getId());
            Collection<ProductCode> stationProductCodes = stationProductCodes(products);
            Set<ProductCode> notAllStationsProducts = ProductCode.notAllStationsProducts(stationProductCodes);
            StationProductChange change = new StationProductChange(station.getId(),
                    Collections.emptyList(),
                    new ArrayList<>(notAllStationsProducts));
            result.put(station.getId(), change);
        }
        return result;
    }

    /**
     * Convenience overload that treats the request as a user action, so the PAYG
     * current-subscription email may be sent.
     */
    public CompanyWithProducts subscribeToProducts(ByteString companyId, String userName, List<ProductCode> globalProducts,
            List<ProductCode> trials, Map<ByteString, StationProductChange> stationProductMap) {
        return subscribeToProducts(companyId, userName, globalProducts, trials, stationProductMap, true);
    }

    /**
     * Core path. One timestamp taken at the start is shared by trials, offer lookup, product
     * activation times and the notification. The strategy turns the requested global products and
     * station map into the concrete changes, which may differ from stationProductMap. Trials are
     * updated and entitlement is checked before any company or station product row is written.
     * Returns the reloaded company view with current and available trials.
     */
    public CompanyWithProducts subscribeToProducts(
            ByteString companyId, String userName, List<ProductCode> globalProducts, List<ProductCode> trials,
            Map<ByteString, StationProductChange> stationProductMap, boolean userAction
    ) {
        long timestamp = System.currentTimeMillis();
        CompanyDetail companyDetail = companyDao.getDetail(companyId);

        ProductActivationStrategy productActivationStrategy = productActivationStrategyProvider.getStrategy(companyId);
        // From here on, station work iterates changesToApply, while offers are resolved from the
        // raw request (globalProducts plus stationProductMap).
        List<StationProductChange> changesToApply = productActivationStrategy.getChangesToApply(companyDetail, globalProducts, stationProductMap);
        List<Trial> activeTrials = trialService.updateTrials(companyDetail, trials, changesToApply, timestamp);
        productEntitlementChecker.checkEntitled(companyDetail, changesToApply);
        Map<ProductCode, Integer> newOfferMap = getOfferMap(companyDetail.getId(), globalProducts, stationProductMap, timestamp);

        ProductCode newCompanyWideProduct = null;
        // Some strategies do not persist global products. In that case no CompanyProduct rows are
        // written and no GlobalProductChanged event is sent.
        if (productActivationStrategy.storeGlobalProducts()) {
            newCompanyWideProduct = updateCompanyProducts(companyId, globalProducts, companyDetail.getProducts(), timestamp, newOfferMap);
        }

        // Loaded after the company products are written but before any station change, so stations
        // approved inside the loop are not in this list.
        List<Station> existingStationsWithProducts = stationDao.getByCompanyAndStatusWithProducts(companyId, StationStatus.APPROVED);
        List<SubscriptionChange> subscriptionChanges = new ArrayList<>();
        List<Station> activatedStations = new ArrayList<>();
        for (StationProductChange stationProductChange : changesToApply) {
            Station station = existingStationsWithProducts.stream().filter(s -> s.getId().equals(stationProductChange.getStationId()))
                    .findAny().orElse(null);
            // A change for a station that is not currently approved approves it first and reloads
            // it, so the new product has a persisted station with its platform and billing ID.
            // Such stations are collected for the activation events sent after the loop.
            if (station == null) {
                stationLifeCycleService.approve(Collections.singletonList(stationProductChange.getStationId()));
                station = stationDao.getCheckExists(stationProductChange.getStationId());
                activatedStations.add(station);
            }
            for (ProductCode productCode : stationProductChange.getToDeactivate()) {
                // Deactivation resolves the existing StationProduct from the preloaded list. For a
                // station approved a few lines earlier, this lookup throws
                // BusinessConsoleException because that station is not in the list.
                StationProduct sp = currentStationProduct(existingStationsWithProducts, stationProductChange.getStationId(), productCode);
                installedProductsRepository.deactivateProduct(sp);
                publishProductsDeactivatedEvent(sp);
                subscriptionChanges.add(SubscriptionChange.deactivated(sp.getUsageId(), sp.getProductCode(), station.getBillingId()));
            }
            for (ProductCode stationProd : stationProductChange.getToActivate()) {
                subscriptionChanges.add(activateStationProduct(companyId, timestamp, station, stationProd, newOfferMap.get(stationProd)));
            }

        }
        // Station activation events go out once, after all product changes, and only for stations
        // approved in this call.
        publishStationActivatedEvent(companyId, activatedStations, userName);

        // Reloaded so the paid-product check and the returned view reflect the writes above. The
        // billing setup below still uses the detail read at the start.
        CompanyDetail updatedCompanyDetail = companyDao.getDetail(companyId);
        if (newCompanyWideProduct != null) {
            eventBus.publish(new GlobalProductChanged(companyId, newCompanyWideProduct));
        }
        // notify about subscription changes
        sendSubscriptionChanges(companyId, subscriptionChanges, timestamp, activeTrials);

        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyDetail);

        // Passing an empty map limits the check to the company's product codes, so only an
        // all-stations code other than FREE counts as paid.
        boolean hasPaidProduct = hasPaidProduct(updatedCompanyDetail.getProductCodes(), Collections.emptyMap());
        boolean paygBillingMode = billingSetup.getBillingModel() == BillingModel.PAY_AS_YOU_GO;
        // The email needs all three: pay-as-you-go billing, a paid global product after the
        // update, and a user-initiated call.
        if (paygBillingMode && hasPaidProduct && userAction) {
            subscriptionEmailSender.sendCurrentSubscriptionEmail(companyDetail);
        }

        CompanyType companyType = companySettingsProvider.getCompanyType(companyId);
        CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        return CompanyWithProducts.fromCompanyDetail(updatedCompanyDetail, billingSetup,
                trialService.getTrials(companyId),
                trialService.getAvailableTrials(companyId), companyType, companySettings, LicensingStatus.LICENSED);
    }

    /**
     * Two-step lookup: first the station in the preloaded list, then its product with the given
     * code. Either miss throws BusinessConsoleException, with the station ID printed as a UUID.
     */
    private StationProduct currentStationProduct(List<Station> existingStationsWithProducts, ByteString stationId, ProductCode productCode) {
        List<StationProduct> stationProducts = existingStationsWithProducts.stream()
                .filter(s -> s.getId().equals(stationId))
                .map(Station::getProducts)
                .findAny().orElseThrow(() -> new BusinessConsoleException(String.format(
                        "Station with ID [%s] not found in the list of loaded stations", UUIDByteStringMapper.byteStringToUUID(stationId))));

        return stationProducts.stream().filter(sp -> sp.getProductCode().equals(productCode))
                .findAny().orElseThrow(() -> new BusinessConsoleException(String.format(
                        "Product [%s] not found for station [%s]", productCode,
                        UUIDByteStringMapper.byteStringToUUID(stationId))));
    }

    /**
     * Calls the offer provider once per distinct product to activate. For example, global [A] plus
     * station changes activating [B, A] give the set {A, B} and two lookups. Deactivated codes get
     * no entry.
     */
    private Map<ProductCode, Integer> getOfferMap(ByteString companyId, List<ProductCode> globalProducts,
            Map<ByteString, StationProductChange> stationProductMap, long timestamp) {

        Set<ProductCode> allProductsToActivate = getAllProductsToActivate(globalProducts, stationProductMap);

        Map<ProductCode, Integer> offerMap = new HashMap<>();
        for (ProductCode productCode : allProductsToActivate) {
            offerMap.put(productCode, offerProvider.getOffers(companyId, productCode, timestamp).getOfferId());
        }
        return offerMap;
    }

    private Set<ProductCode> getAllProductsToActivate(List<ProductCode> globalProducts, Map<ByteString, StationProductChange> stationProductMap) {
        Set<ProductCode> allProducts = new HashSet<>();
        allProducts.addAll(globalProducts);
        for (StationProductChange productChanges : stationProductMap.values()) {
            allProducts.addAll(productChanges.getToActivate());
        }
        return allProducts;
    }

    /**
     * Paid means a global code that is all-stations and not FREE, or any non-FREE code activated
     * in the station map. Deactivations are ignored, and empty inputs give false.
     */
    private boolean hasPaidProduct(Collection<ProductCode> globalProducts, Map<ByteString, StationProductChange> stationProductMap) {
        for (ProductCode p : globalProducts) {
            if (p.isAllStations() && p != ProductCode.FREE) {
                return true;
            }
        }
        Set<ProductCode> stationProducts = new HashSet<>();
        for (StationProductChange productChanges : stationProductMap.values()) {
            stationProducts.addAll(productChanges.getToActivate());
        }
        for (ProductCode p : stationProducts) {
            if (p != ProductCode.FREE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deactivates every product record of one station and reports each one as a deactivation under
     * the station's billing ID. getCheckExists runs first, so an unknown station ID fails before
     * anything is changed.
     */
    public void unsubscribeFromAllProducts(ByteString stationId) {
        Station station = stationDao.getCheckExists(stationId);

        List<StationProduct> stationProducts = stationProductDao.selectByStation(stationId);

        List<SubscriptionChange> subscriptionChanges = new ArrayList<>();
        for (StationProduct sp : stationProducts) {
            subscriptionChanges.add(
                    SubscriptionChange.deactivated(sp.getUsageId(), sp.getProductCode(), station.getBillingId()));
        }
        installedProductsRepository.deactivateProducts(stationProducts);
        publishProductsDeactivatedEvent(stationProducts);

        // The company ID is taken from the first product record, so a station without products
        // sends no notification; its deactivation list was empty anyway.
        if (stationProducts.size() > 0) {
            sendSubscriptionChanges(stationProducts.get(0).getCompanyId(), subscriptionChanges, System.currentTimeMillis(),
                    Collections.emptyList());
        }
    }

    /**
     * A single batch per call, carrying the given trials and timestamp. Nothing is sent for an
     * empty change list.
     */
    private void sendSubscriptionChanges(ByteString companyId, List<SubscriptionChange> subscriptionChanges,
            long timestamp, List<Trial> trials) {
        if (subscriptionChangeNotifier != null && !subscriptionChanges.isEmpty()) {
            subscriptionChangeNotifier.notifyChange(companyId, subscriptionChanges, trials, timestamp);
        }
    }

    /**
     * For each loaded station, every product record whose code is listed for it is deactivated and
     * reported. Station IDs that the DAO does not return are skipped, because the loop walks the
     * loaded list, not the map.
     */
    public void unsubscribeFromProducts(ByteString companyId, Map<ByteString, List<ProductCode>> stationProductMap) {
        List<Station> stationList = stationDao.getWithProductsByStationIds(new ArrayList<>(stationProductMap.keySet()));
        List<SubscriptionChange> subscriptionChanges = new ArrayList<>();
        List<StationProduct> toDelete = new ArrayList<>();

        for (Station station : stationList) {
            // Non-null for every loaded station, since stations were fetched by this map's own
            // keys.
            List<ProductCode> productsToCancel = stationProductMap.get(station.getId());

            for (ProductCode productToCancel : productsToCancel) {
                for (StationProduct currentProduct : station.getProducts()) {
                    if (currentProduct.getProductCode() == productToCancel) {
                        toDelete.add(currentProduct);

                        subscriptionChanges.add(SubscriptionChange.
                                deactivated(currentProduct.getUsageId(), productToCancel, station.getBillingId()));
                    }
                }
            }
        }

        // One bulk deactivation and one notification cover all stations. Each removed record still
        // gets its own ProductDeactivatedDomainEvent.
        installedProductsRepository.deactivateProducts(toDelete);
        publishProductsDeactivatedEvent(toDelete);
        sendSubscriptionChanges(companyId, subscriptionChanges, System.currentTimeMillis(), Collections.emptyList());
    }

    /**
     * Only stations still APPROVED are changed: health goes to AWAITING_ACTIVATION, status to
     * UNAPPROVED, and the threshold time is set to now. Their status and health are persisted in
     * one batch after the loop.
     */
    private void unapproveStations(String userName, List<Station> listOfStations) {
        List<Station> unapprovedStations = new ArrayList<>();
        for (Station station : listOfStations) {
            if (station.getStatus() == StationStatus.APPROVED) {
                station.setHealth(StationHealth.AWAITING_ACTIVATION);
                station.setStatus(StationStatus.UNAPPROVED);
                station.setStatusThresholdTime(System.currentTimeMillis());

                // deactivate all
                // station products
                unsubscribeFromAllProducts(station.getId());

                unapprovedStations.add(station);
            }
        }
        // Skips the batch update on empty input. The deactivation events below then publish
        // nothing, because the loop has no stations.
        if (!unapprovedStations.isEmpty()) {
            stationDao.batchUpdateStationStatusAndHealth(unapprovedStations);
        }
        publishStationDeactivatedEvent(unapprovedStations, userName);

    }

    /**
     * Each activation gets a fresh random UUID as its usage ID, which later identifies this record
     * in deactivation notices. The offer ID is passed as a primitive int taken from the offer map
     * built from the request.
     */
    private SubscriptionChange activateStationProduct(ByteString companyId, long timestamp, Station station, ProductCode stationProd,
            int offerId) {
        InstalledProduct installedProduct = installedProductsRepository.activateProduct()
                .withCode(stationProd)
                .onPlatform(station.getPlatform())
                .onStation(station.getId())
                .withCompany(companyId)
                .activatedOn(timestamp)
                .withUsageId(UUID.randomUUID().toString())
                .activate();

        publishProductActivatedEvent(installedProduct.getStationProduct());
        return SubscriptionChange.activated(installedProduct.getUsageId(), installedProduct.getCode(), installedProduct.getProductId(),
                station.getBillingId(), offerId);
    }

    /**
     * Writes the requested global products against the company's current rows and returns the
     * first all-stations code in request order, or null if none is requested. That return value
     * drives the GlobalProductChanged event.
     */
    private ProductCode updateCompanyProducts(
            ByteString companyId, List<ProductCode> companyProducts, List<CompanyProduct> currentProducts,
            long timestamp, Map<ProductCode, Integer> offerMap
    ) {
        ProductCode newProductForAllDevices = null;
        for (ProductCode newGlobalProduct : companyProducts) {
            if (newGlobalProduct.isAllStations() && newProductForAllDevices == null) {
                newProductForAllDevices = newGlobalProduct;
            }
            CompanyProduct productToUpdate = getProductToUpdate(newGlobalProduct, currentProducts);
            // Every requested global product is in offerMap, because getOfferMap adds all of
            // globalProducts.
            int offerId = offerMap.get(newGlobalProduct);

            // if there is some matching product, replace it when its code differs
            if (productToUpdate != null) {
                // A matching row with the same code is left untouched and keeps its original
                // activation time and offer. Only a differing code rewrites the row in place with
                // the new code, time and offer.
                if (productToUpdate.getProductCode() != newGlobalProduct) {
                    productToUpdate.setProductCode(newGlobalProduct);
                    productToUpdate.setActivationTime(timestamp);
                    productToUpdate.setOfferId(offerId);
                    companyProductDao.update(productToUpdate);
                }
            } else {
                // No existing row matches or conflicts, so a new company product row is created
                // with this call's timestamp.
                CompanyProduct companyProduct = new CompanyProduct();
                companyProduct.setProductCode(newGlobalProduct);
                companyProduct.setActivationTime(timestamp);
                companyProduct.setCompanyId(companyId);
                companyProduct.setOfferId(offerId);
                companyProductDao.create(companyProduct);
            }

        }
        return newProductForAllDevices;
    }

    /**
     * The first current row that has the same code, or whose code excludes the requested one, is
     * the row to replace. For example, if the stored code is FREE and FREE.excludes(P) is true for
     * a requested P, the FREE row is rewritten to P rather than a second row being added. Returns
     * null when nothing matches.
     */
    private CompanyProduct getProductToUpdate(ProductCode product, List<CompanyProduct> currentProducts) {
        for (CompanyProduct compProd : currentProducts) {
            if (compProd.getProductCode() == product || compProd.getProductCode().excludes(product)) {
                return compProd;
            }
        }
        return null;
    }

    /**
     * One event per product, in collection order. An empty collection publishes nothing.
     */
    private void publishProductsDeactivatedEvent(Collection<StationProduct> products) {
        for (StationProduct product : products) {
            eventBus.publish(new ProductDeactivatedDomainEvent(product));
        }
    }

    private void publishProductActivatedEvent(StationProduct product) {
        eventBus.publish(new ProductActivatedDomainEvent(product));
    }

    /**
     * Varargs form for the single-product case inside subscribeToProducts. It delegates to the
     * collection version.
     */
    private void publishProductsDeactivatedEvent(StationProduct... products) {
        publishProductsDeactivatedEvent(Arrays.asList(products));
    }

    /**
     * Publishes a per-station StationActivatedDomainEvent for each station, then, only when at
     * least one station was approved, a company-level StationsActivatedEvent and a
     * StationsApprovedEvent carrying just the station IDs.
     */
    private void publishStationActivatedEvent(ByteString companyId, Collection<Station> stations, String userName) {
        for (Station station : stations) {
            eventBus.publish(new StationActivatedDomainEvent(station, userName));
        }
        if (!stations.isEmpty()) {
            eventBus.publish(new StationsActivatedEvent(companyId, stations, userName));
        }
        if (!stations.isEmpty()) {
            List<ByteString> activatedStationIds = stations.stream().map(Persistable::getId).collect(Collectors.toList());
            eventBus.publish(new StationsApprovedEvent(companyId, activatedStationIds, userName));
        }
    }

    /**
     * One StationDeactivatedDomainEvent per unapproved station, tagged with the acting user name;
     * no company-level event is published here.
     */
    private void publishStationDeactivatedEvent(Collection<Station> stations, String userName) {
        for (Station station : stations) {
            eventBus.publish(new StationDeactivatedDomainEvent(station, userName));
        }
    }

}
