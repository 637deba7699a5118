/*
 * Builds the on-premise offer catalog in memory instead of reading it from elsewhere. The catalog
 * holds a single offer with id 1 and product offers for FREE, PREMIUM, SECURELINE and PRO. Each
 * product offer is then priced at one for every product ID that DevProductCodes lists for its
 * product and every currency code the console supports. @Profile and @Primary make it the
 * preferred loader when the on-premise profile is active.
 */
package com.avast.bc.onprem.product;

import com.avast.bc.billing.offer.Offer;
import com.avast.bc.billing.offer.OfferCatalog;
import com.avast.bc.billing.offer.OfferCatalogLoader;
import com.avast.bc.billing.offer.OfferCatalogLoaderException;
import com.avast.bc.billing.offer.ProductOffer;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.region.BusinessConsoleCurrency;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Profile("on-premise")
@Named
@Primary
public class OnPremiseOfferCatalog implements OfferCatalogLoader {

    public static final int DEFAULT_OFFER_ID = 1;

    @Override
    public OfferCatalog load() throws OfferCatalogLoaderException {
        // Passed as the third ProductOffer argument for PREMIUM, SECURELINE and PRO, while FREE
        // gets 0.
        int daysTerminatedAfterSubscription = 30;

        int validForDays = 0;
        ProductOffer freeOffer = new ProductOffer(DEFAULT_OFFER_ID, ProductCode.FREE, validForDays);


        ProductOffer premiumOffer = new ProductOffer(DEFAULT_OFFER_ID, ProductCode.PREMIUM, daysTerminatedAfterSubscription);
        ProductOffer securelineOffer = new ProductOffer(DEFAULT_OFFER_ID, ProductCode.SECURELINE, daysTerminatedAfterSubscription);

        Map<ProductCode, ProductOffer> productOfferMap = new HashMap<>();
        productOfferMap.put(ProductCode.FREE, freeOffer);
        productOfferMap.put(ProductCode.PREMIUM, premiumOffer);
        productOfferMap.put(ProductCode.SECURELINE, securelineOffer);
        ProductOffer proOffer = new ProductOffer(DEFAULT_OFFER_ID, ProductCode.PRO, daysTerminatedAfterSubscription);

        productOfferMap.put(ProductCode.PRO, proOffer);

        // Runs after all four offers are in the map. Every product code in the map must be one
        // that DevProductCodes knows, or load fails with IllegalArgumentException.
        productOfferMap.values().forEach(this::addSupportedPrices);

        Offer offer = new Offer(DEFAULT_OFFER_ID, productOfferMap, 0, Long.MAX_VALUE);

        // The catalog always contains exactly this one offer.
        return new OfferCatalog(Collections.singletonList(offer));
    }

    /**
     * For PRO, this adds IDs 601, 602 and 603, each priced at BigDecimal.ONE in each supported
     * currency.
     */
    private void addSupportedPrices(ProductOffer productOffer) {
        for (Integer productId : DevProductCodes.productIds(productOffer.getProductCode())) {
            for (String currency : BusinessConsoleCurrency.supportedCurrencyCodes()) {
                // Currency.getInstance throws IllegalArgumentException for a code that is not an
                // ISO 4217 currency, which would abort load.
                productOffer.addPrice(productId, BigDecimal.ONE, Currency.getInstance(currency));
            }
        }
    }

}
