package com.avast.bc.billing.purchase.connector;

import com.avast.bc.billing.purchase.model.LicenseShopParams;
import com.avast.bc.billing.purchase.model.PricingInformation;
import com.avast.bc.billing.purchase.model.ShoppingCartConfiguration;
import com.avast.business.platform.license.model.LicenseProduct;
import com.google.protobuf.ByteString;

import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * This service connects with the license shop.
 *
 * Main object of URI contract is to retrieve URLs of licence shop for buying new licenses, adding seats etc.
 */
public interface LicenseShopProvider {

    /**
     * Creates URL for buying additional licenses.
     *
     * @param params Parameters used to create URL.
     * @return Created URL.
     */
    String buyAdditionalLicensesUrl(LicenseShopParams params);

    /**
     * Creates URL for renewing license.
     *
     * @param params Parameters used to create URL.
     * @return Created URL.
     */
    String renewalUrl(LicenseShopParams params);

    /**
     * Creates URL for upselling.
     *
     * @param params Parameters used to create URL.
     * @return Created URL.
     */
    String upsellUrl(LicenseShopParams params);

    /**
     * Creates URL for switching from trial to paid subscription.
     *
     * @param params Parameters used to create URL.
     * @return Created URL.
     */
    String switchToPaidUrl(LicenseShopParams params);

    /**
     * Creates buy license URL based on whether the customer has an active trial. If yes, {@link #switchToPaidUrl(LicenseShopParams)} is called,
     * otherwise {@link #buyAdditionalLicensesUrl(LicenseShopParams)}.
     *
     * @param params Parameters used to create URL.
     * @param hasActiveTrial indicates whether the customer has an active trial or not.
     * @return Created URL.
     */
    default String buyLicenseUrl(LicenseShopParams params, boolean hasActiveTrial) {
        // Only the trial flag decides, and params pass through unchanged. Overriding
        // switchToPaidUrl or buyAdditionalLicensesUrl therefore changes this result too. This
        // method needs overriding only when the choice depends on more than the flag.
        return hasActiveTrial ? switchToPaidUrl(params) : buyAdditionalLicensesUrl(params);
    }

    /**
     * Creates URL for adding seats.
     *
     * @param params Parameters used to create URL.
     * @return Created URL.
     */
    String increaseSeatsUrl(LicenseShopParams params);

    /**
     * Get current pricing for Premium products for the company.
     *
     * @param companyId You can get prices depending on the number of already registered stations
     *
     * @return pricing information per license product
     */
    @Nonnull
    Map<LicenseProduct, PricingInformation> getPricingInformation(ByteString companyId);

    /**
     * Construct data for the shopping cart widget to be used in JS SDK,
     * extend shopping cart settings with event handlers, if needed
     *
     * @param locale used for pricing information
     *
     * @return all settings for ideal JS SDK shoppingcart widget
     */
    ShoppingCartConfiguration getShoppingCartConfiguration(Locale locale);
}
