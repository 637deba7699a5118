/*
 * Prices a company's stations in its console currency. It combines products requested for chosen
 * stations with products already on its approved stations. getPriceOverview first decides which
 * products apply to all stations, then prices each customized station and then each approved
 * station not in the request. Every priced product goes through calculatePrice, which also fills a
 * shared map keyed by product and platform. At the end that map is grouped by product into the
 * returned overview. originalPrice sums what the affected stations' current products cost, for
 * comparison with totalPrice.
 */
package com.avast.bc.billing.pricing;

import com.avast.bc.PlatformConversion;
import com.avast.bc.billing.common.CurrencyDetails;
import com.avast.bc.billing.offer.OfferProvider;
import com.avast.bc.billing.pricing.model.PriceOverview;
import com.avast.bc.billing.pricing.model.ProductPlatformPriceOverview;
import com.avast.bc.billing.pricing.model.ProductPriceOverview;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.CompanyProduct;
import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.catalog.ProductCatalog;
import com.google.protobuf.ByteString;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PriceCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(PriceCalculator.class);

    private final OfferProvider offerProvider;
    private final ProductCatalog productCatalog;
    private final StationDao stationDao;
    private final CompanyDao companyDao;
    private final VatRateProvider vatRateProvider;

    @Inject
    public PriceCalculator(OfferProvider offerProvider,
                           ProductCatalog productCatalog,
                           StationDao stationDao,
                           CompanyDao companyDao,
                           VatRateProvider vatRateProvider) {
        this.offerProvider = offerProvider;
        this.productCatalog = productCatalog;
        this.stationDao = stationDao;
        this.companyDao = companyDao;
        this.vatRateProvider = vatRateProvider;
    }

    /**
     * Prices the company with no requested changes, with includeAll true, so every approved
     * station is priced with its own station-specific products plus the company's existing
     * all-stations product.
     */
    public PriceOverview getPriceOverview(ByteString companyId) {
        return getPriceOverview(companyId, Collections.emptyList(), Collections.emptyMap(), true);
    }

    public PriceOverview getPriceOverview(ByteString companyId,
                                          List<ProductCode> globalProducts,
                                          Map<ByteString, List<ProductCode>> stationProductsMap,
                                          boolean includeAll)
    {
        // The DAO is called only when there are station ids, so an empty request loads no
        // stations. Its keys also decide which approved stations are skipped later.
        final List<StationView> stationsToCustomize = stationProductsMap.keySet().isEmpty() ? Collections.emptyList() : stationDao.getViewWithProductsByStationIds(new ArrayList<>(stationProductsMap.keySet()));

        final Map<String, ProductPlatformPriceOverview> productPlatformPricingMap = new HashMap<>();
        BigDecimal totalPrice = BigDecimal.ZERO;
        BigDecimal originalPrice = BigDecimal.ZERO;
        final CompanyDetail companyDetail = companyDao.getDetail(companyId);

        // productsToCount always holds every global product passed in. At most one all-stations
        // product is appended to it below.
        final List<ProductCode> productsToCount = new ArrayList<>();
        productsToCount.addAll(globalProducts);
        // An all-stations product given globally wins. Otherwise one is taken from the per-station
        // lists, and failing that from the company's current products.
        if (!hasProductForAllStations(globalProducts)) {
            // there are no products for all stations as global parameter, so let's look for it in the station products.
            // Once we have it then we know that we need to put that product into each stations product list
            ProductCode globalProductFromCustomized = null;
            for (List<ProductCode> customizedProducts : stationProductsMap.values()) {
                for (ProductCode customizedProduct : customizedProducts) {
                    if (customizedProduct.isAllStations()) {
                        if (globalProductFromCustomized == null) {
                            globalProductFromCustomized = customizedProduct;
                        } else {
                            // Requesting two different all-stations products across the stations
                            // is rejected. The same one repeated on several stations is accepted.
                            if (globalProductFromCustomized != customizedProduct) {
                                throw new IllegalArgumentException(
                                        String.format(
                                                "Cannot have two products for all stations %s and %s at the same time."
                                                        + " Please check the method parameters.",
                                                globalProductFromCustomized, customizedProduct)
                                );
                            }
                        }
                    }
                }
            }
            if (globalProductFromCustomized == null) {
                // no global, we need to find it - if it exists
                for (CompanyProduct companyProduct : companyDetail.getProducts()) {
                    if (companyProduct.getProductCode().isAllStations()) {
                        productsToCount.add(companyProduct.getProductCode());
                        break;
                    }
                }
            } else {
                productsToCount.add(globalProductFromCustomized);
            }
        }

        final Currency currency = companyDetail.getBusinessConsoleCurrency().toCurrency();
        final CurrencyDetails currencyDetails = CurrencyDetails.fromBusinessConsoleCurrency(companyDetail.getBusinessConsoleCurrency());

        // Each requested station is billed for every all-stations product plus its own list.
        // Example: global product A at 10 and station list [A, B] with B at 5 adds 15, because A
        // is recorded in usedProducts and skipped the second time.
        for (StationView stationToCustomize : stationsToCustomize) {
            // Collect the used products in this particular station
            final Set<ProductCode> usedProducts = new HashSet<>();
            // and now count box0 - global products for all stations
            for (ProductCode prod : productsToCount) {
                if (prod.isAllStations()) {
                    totalPrice = totalPrice.add(calculatePrice(companyId,
                            productPlatformPricingMap, stationToCustomize, prod, currency));
                    usedProducts.add(prod);
                }
            }
            // And count box1 - station products
            final List<ProductCode> stationProducts = stationProductsMap.get(stationToCustomize.getId());
            if (stationProducts != null) {
                for (ProductCode prodCode : stationProducts) {
                    if (!usedProducts.contains(prodCode)) {
                        totalPrice = totalPrice.add(calculatePrice(companyId,
                                productPlatformPricingMap, stationToCustomize, prodCode, currency));
                    }
                }
            }

            // Only stations already approved contribute an original price. A newly requested
            // station had nothing to compare against.
            if (stationToCustomize.getStatus() == StationStatus.APPROVED) {
                originalPrice = originalPrice.add(getOriginalPrice(stationToCustomize, currency));
            }

        }

        // Approved stations covered by the request were handled above, so this loop deals only
        // with the rest.
        final List<StationView> alreadyApproved = stationDao.getViewByCompanyAndStatusWithProducts(companyId, StationStatus.APPROVED);
        for (StationView stationDetail : alreadyApproved) {
            if (!stationProductsMap.containsKey(stationDetail.getId())) {
                // With includeAll false these stations add nothing to totalPrice or the
                // per-product map, yet their current cost still enters originalPrice below.
                if (includeAll) {
                    // box2 - add price as global + all station related products
                    final Set<ProductCode> toEvaluateOnApprovedStations = new HashSet<>();

                    // The station's own all-stations product is dropped here and replaced by the
                    // all-stations products in productsToCount. The set keeps any product from
                    // being priced twice on one station.
                    for (ProductCode stationProduct : stationDetail.getProductCodes()) {
                        if (!stationProduct.isAllStations()) {
                            toEvaluateOnApprovedStations.add(stationProduct);
                        }
                    }
                    for (ProductCode globalProduct : productsToCount) {
                        if (globalProduct.isAllStations()) {
                            toEvaluateOnApprovedStations.add(globalProduct);
                        }
                    }

                    for (ProductCode prod : toEvaluateOnApprovedStations) {
                        BigDecimal productPrice = calculatePrice(companyId, productPlatformPricingMap, stationDetail, prod, currency);
                        totalPrice = totalPrice.add(productPrice);
                    }
                }
                originalPrice = originalPrice.add(getOriginalPrice(stationDetail, currency));
            }
        }

        PriceOverview priceOverview = new PriceOverview();
        priceOverview.setCurrencyDetails(currencyDetails);
        priceOverview.setTotalPrice(totalPrice);
        priceOverview.setOriginalPrice(originalPrice);
        // Trials are checked against the current time, so the same data can give a different trial
        // flag on a later call.
        priceOverview.setProductPriceOverviews(getProductPriceOverview(productPlatformPricingMap, companyDetail.getTrials()));
        return priceOverview;
    }

    /**
     * True as soon as one global product covers all stations. An empty list gives false.
     */
    private boolean hasProductForAllStations(List<ProductCode> globalProducts) {
        for (ProductCode globalProduct : globalProducts) {
            if (globalProduct.isAllStations()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the offer for each product the station has now, on the station's platform and for the
     * station's own company id. Unlike calculatePrice it does not check the catalog first, and a
     * station with no products gives zero.
     */
    private BigDecimal getOriginalPrice(StationView stationToCustomize, Currency currency) {
        BigDecimal stationPrice = BigDecimal.ZERO;
        for (ProductCode stationProduct : stationToCustomize.getProductCodes()) {
            final ProductPlatform platform = PlatformConversion.convert(stationToCustomize.getPlatform());
            final BigDecimal price = offerProvider.getOffer(
                    stationToCustomize.getCompanyId(),
                    stationProduct,
                    platform,
                    currency);
            stationPrice = stationPrice.add(price);
        }
        return stationPrice;
    }

    /**
     * Merges the product and platform entries into one entry per product code. Prices and device
     * counts are added up across platforms. Example: A on two platforms at 30 for 3 devices and 20
     * for 2 devices gives A at 50 for 5 devices.
     */
    private Map<ProductCode, ProductPriceOverview> getProductPriceOverview(Map<String, ProductPlatformPriceOverview> productPlatformMap,
                                                                           List<DbTrial> currentTrials) {
        final Map<ProductCode, ProductPriceOverview> result = new HashMap<>();
        final Set<ProductCode> activeTrials = getActiveTrials(currentTrials);

        for (ProductPlatformPriceOverview productPlat : productPlatformMap.values()) {
            ProductPriceOverview productPriceOverview = result.get(productPlat.getProductCode());
            if (productPriceOverview == null) {
                productPriceOverview = new ProductPriceOverview(
                        productPlat.getProductCode(),
                        activeTrials.contains(productPlat.getProductCode()));
                result.put(productPlat.getProductCode(), productPriceOverview);
            }
            // Each product code's entry starts from whatever ProductPriceOverview is created with,
            // and every platform entry adds to it.
            productPriceOverview.setPrice(productPriceOverview.getPrice().add(productPlat.getPrice()));
            productPriceOverview.setDeviceCount(productPriceOverview.getDeviceCount() + productPlat.getDeviceCount());
            productPriceOverview.addProductPlatformOverview(productPlat);
        }
        return result;
    }

    /**
     * Collects the product codes whose trial is active at this moment. One shared timestamp keeps
     * every trial measured against the same instant.
     */
    private Set<ProductCode> getActiveTrials(List<DbTrial> trialList) {
        final long currentTimeMillis = System.currentTimeMillis();
        final Set<ProductCode> result = new HashSet<>();
        for (DbTrial trial : trialList) {
            if (trial.isActive(currentTimeMillis)) {
                result.add(trial.getProductCode());
            }
        }
        return result;
    }

    private BigDecimal calculatePrice(ByteString companyId,
                                      Map<String, ProductPlatformPriceOverview> productPlatformPricingMap,
                                      StationView stationDetail,
                                      ProductCode prodCode,
                                      Currency currency) {

        // Returns the offer price for the product on the station's platform, or zero when the
        // catalog has no such product for that platform.
        final ProductPlatform platform = PlatformConversion.convert(stationDetail.getPlatform());
        BigDecimal price = BigDecimal.ZERO;
        boolean productAvailableForPlatform = true;
        if (productCatalog.getProduct(prodCode, platform) != null) {
            price = offerProvider.getOffer(companyId, prodCode, platform, currency);
        } else {
            productAvailableForPlatform = false;
        }

        // Even an unavailable product is recorded with price zero, so the station still counts as
        // a device. The availability flag shows it cannot be bought there.
        ProductPlatformPriceOverview productPlatformPriceOverview = productPlatformPricingMap.get(getProductPlatformKey(prodCode, platform));
        if (productPlatformPriceOverview == null) {
            productPlatformPriceOverview = new ProductPlatformPriceOverview(prodCode, platform, price);
            // The first call for a product and platform pair creates the entry. Later calls on
            // other stations add devices to the same entry.
            productPlatformPricingMap.put(getProductPlatformKey(prodCode, platform), productPlatformPriceOverview);
        }
        productPlatformPriceOverview.addDevice(stationDetail, price);
        productPlatformPriceOverview.setProductAvailable(productAvailableForPlatform);

        return price;
    }

    /**
     * Builds the string key from the product code and platform text joined by a pipe, so one
     * product on two platforms gets two entries.
     */
    private String getProductPlatformKey(ProductCode productCode, ProductPlatform stationPlatform) {
        return productCode + "|" + stationPlatform;
    }

}
