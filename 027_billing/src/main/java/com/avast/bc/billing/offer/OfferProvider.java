/*
 * Answers price and offer questions for companies from a cached offer catalog that is reloaded on
 * a time interval. Catalog access goes through getOfferCatalog, which holds a lock while it works.
 * If no catalog exists, it loads one synchronously. Otherwise, once the interval has passed, it
 * starts a background thread and keeps serving the old catalog until the new one arrives. A
 * company's offer for a product depends on its stored company product: if one exists, the selector
 * is given that offer id; otherwise the selector chooses from all offers by product code and
 * timestamp. Prices are then read from the chosen product offer by product id and currency.
 */
package com.avast.bc.billing.offer;

import com.avast.bc.common.api.datastorage.dao.CompanyProductDao;
import com.avast.bc.common.model.db.CompanyProduct;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.ProductCatalog;
import com.google.protobuf.ByteString;

import java.math.BigDecimal;
import java.time.Clock;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class OfferProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(OfferProvider.class);

    private final ProductCatalog productCatalog;

    private final OfferCatalogLoader offerCatalogLoader;

    private final OfferSelector offerSelector;

    private final CompanyProductDao companyProductDao;

    private final Clock clock;

    /**
     * Defaults to one hour. A reload starts only when strictly more than this many milliseconds
     * have passed since lastRefresh.
     */
    private long refreshIntervalMillis = 3600000L;
    /**
     * Set before the load runs, so a failed background load waits a full interval before it is
     * retried.
     */
    private long lastRefresh = 0L;

    /**
     * Null until the first successful load. A load that throws leaves the current catalog in
     * place.
     */
    private OfferCatalog offerCatalog;
    /**
     * Guards the catalog and lastRefresh against concurrent access from request threads and the
     * background loader.
     */
    private final Object lock = new Object();

    @Inject
    public OfferProvider(ProductCatalog productCatalog, OfferCatalogLoader offerCatalogLoader, OfferSelector offerSelector, CompanyProductDao companyProductDao, Clock clock) {
        this.productCatalog = productCatalog;
        this.offerCatalogLoader = offerCatalogLoader;
        this.offerSelector = offerSelector;
        this.companyProductDao = companyProductDao;
        this.clock = clock;
    }

    @PostConstruct
    public void init() throws OfferCatalogLoaderException {
        // The first interval is counted from startup. A load failure here is only logged, and the
        // next catalog access retries synchronously because the catalog is still null.
        lastRefresh = System.currentTimeMillis();
        reloadOfferCatalog(false);
    }

    /**
     * Takes the company's current product offer at the injected clock's time, resolves the
     * installable product for the platform, and reads its price by product id and currency. An
     * unsupported platform or a missing price throws instead of returning null.
     */
    public BigDecimal getOffer(ByteString companyId, ProductCode productCode, ProductPlatform platform, Currency currency) {
        ProductOffer offer = getOffers(companyId, productCode, clock.millis());
        InstallableProduct product = productCatalog.getProduct(productCode, platform);
        if (product == null) {
            throw new IllegalArgumentException(String.format("Cannot get offer for product %s on platform %s. The product is not supported on this platform.", productCode, platform));
        }
        BigDecimal price = offer.getPrice(product.getId(), currency);
        if (price == null) {
            throw new PriceMissingException(productCode, platform, currency);
        }
        return price;
    }

    /**
     * Prices by an explicit offer id and product id, bypassing both the company's stored offer and
     * the selector. An unknown id throws OfferNotAvailable, and a missing price throws
     * PriceMissingException.
     */
    public BigDecimal getOffer(int offerId, ProductCode productCode, int productId, Currency currency) {
        Offer offer = getOfferCatalog().getOffer(offerId);
        if (offer == null) {
            throw new OfferNotAvailable(offerId);
        }
        BigDecimal price = offer.getPrice(productCode, productId, currency);
        if (price == null) {
            throw new PriceMissingException(productCode, productId, currency);
        }
        return price;
    }

    public ProductOffer getOffers(ByteString companyId, ProductCode productCode, long timestamp) {
        // A company with a stored product for this code passes its recorded offer id to the
        // selector. Otherwise selection depends only on the catalog, the product code and the
        // timestamp.
        Optional<Integer> currentOffer = getCurrentOffer(companyId, productCode);
        if (currentOffer.isPresent()) {
            return offerSelector.selectOffer(currentOffer.get(), getOfferCatalog().getOffers(), productCode, timestamp);
        }
        return offerSelector.selectOffer(getOfferCatalog().getOffers(), productCode, timestamp);
    }

    public ProductOffer getOffers(ByteString companyId, ProductCode productCode) {
        // Reads System time rather than the injected clock, so a fixed clock does not change the
        // timestamp used by this overload.
        return getOffers(companyId, productCode, System.currentTimeMillis());
    }

    public Map<ProductCode, Integer> getTrialLengths(ByteString companyId) {
        Map<ProductCode, Integer> trialLengths = new HashMap<>();
        // Collects trial day counts only for supported products that are station related. Each
        // product costs one offer lookup, and each lookup queries the company's products again.
        ProductCode.supportedProducts()
                .stream()
                .filter(ProductCode::isStationRelated)
                .forEach(p -> {
                    ProductOffer offers = getOffers(companyId, p);
                    trialLengths.put(p, offers.getTrialDays());
                });
        return trialLengths;
    }

    public Optional<Integer> getCurrentOffer(ByteString companyId, ProductCode productCode) {
        List<CompanyProduct> companyProductList = companyProductDao.getByCompanyId(companyId);
        // If several company products share the code, findAny may return any of them. If none
        // matches, the Optional is empty and the selector chooses from the whole catalog.
        Optional<CompanyProduct> companyProduct = companyProductList
                .stream()
                .filter(cp -> cp.getProductCode() == productCode)
                .findAny();
        return companyProduct.map(CompanyProduct::getOfferId);
    }

    private OfferCatalog getOfferCatalog() {
        synchronized (lock) {
            long currentTime = System.currentTimeMillis();
            // With the default one-hour interval and lastRefresh at 0, a time of 3,600,001
            // triggers a reload but 3,600,000 does not. lastRefresh moves forward before loading,
            // so other callers in the next interval start no further threads.
            if (offerCatalog == null || (currentTime - lastRefresh) > refreshIntervalMillis) {
                lastRefresh = currentTime;
                // Only a missing catalog forces a blocking load. That load runs inside the lock,
                // so other callers wait until it finishes. In every other case the caller keeps
                // the current catalog.
                boolean synchronous = offerCatalog == null;
                reloadOfferCatalog(synchronous);
            }
            // Reached when the synchronous load failed, so callers get an exception instead of a
            // null catalog.
            if (offerCatalog == null) {
                throw new OfferCatalogNotAvailableException("Offer catalog not available.");
            }
            return offerCatalog;
        }
    }

    private void reloadOfferCatalog(boolean synchronous) {
        if (synchronous) {
            try {
                offerCatalog = offerCatalogLoader.load();
            } catch (OfferCatalogLoaderException e) {
                LOGGER.error("Unable to load Offer Catalog", e);
            }
        } else {
            // Each reload starts a new named thread. The interval check in getOfferCatalog limits
            // thread starts to one per interval.
            Thread reloadThread = new Thread(new OfferCatalogLoading());
            reloadThread.setName("Offer Catalog Loader");
            reloadThread.start();
        }
    }

    /**
     * Takes effect on the next catalog access. A value of zero or less makes nearly every access
     * start a background reload.
     */
    public void setRefreshIntervalMillis(long refreshIntervalMillis) {
        this.refreshIntervalMillis = refreshIntervalMillis;
    }

    /**
     * Loads outside the lock so request threads can keep using the old catalog during a slow load,
     * then swaps the result in under the lock. A null result or a load failure leaves the old
     * catalog in place.
     */
    private class OfferCatalogLoading implements Runnable {
        @Override
        public void run() {
            try {
                OfferCatalog newOfferCatalog = offerCatalogLoader.load();
                synchronized (lock) {
                    if (newOfferCatalog != null) {
                        offerCatalog = newOfferCatalog;
                    }
                }
            } catch (OfferCatalogLoaderException e) {
                LOGGER.error("Unable to load Offer Catalog", e);
            }
        }
    }
}
