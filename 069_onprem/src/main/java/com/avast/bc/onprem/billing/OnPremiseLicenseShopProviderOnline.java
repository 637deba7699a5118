/*
 * LicenseShopProvider for the online on-premise profile. It obtains purchase links and cart
 * configuration from the licensed on-premise cloud. Each URL method delegates to getUrl with its
 * own quantity parameter name and path. getUrl builds the query parameters and asks the cloud
 * client for a PurchaseLink.
 */
package com.avast.bc.onprem.billing;

import com.avast.bc.billing.purchase.connector.LicenseShopProvider;
import com.avast.bc.billing.purchase.model.LicenseShopParams;
import com.avast.bc.billing.purchase.model.PricingInformation;
import com.avast.bc.billing.purchase.model.PurchaseLink;
import com.avast.bc.billing.purchase.model.ShoppingCartConfiguration;
import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.avast.business.platform.license.model.LicenseProduct;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseLicenseShopProviderOnline implements LicenseShopProvider {

    /**
     * Paths for the cloud endpoints that return purchase links, one per kind of purchase.
     */
    private static final String ADD_PATH = "/onpremise/api/purchase/add";
    private static final String RENEW_PATH = "/onpremise/api/purchase/renew";
    private static final String UPSELL_PATH = "/onpremise/api/purchase/upsell";
    private static final String SWITCH_TO_PAID_PATH = "onpremise/api/purchase/switchToPaid";
    private static final String SHOPPING_CART_CONFIGURATION_PATH = "/onpremise/api/license/shoppingcartconfig";


    private LicensedOnPremiseCloudClient licensedOnPremiseCloudClient;


    @Inject
    public OnPremiseLicenseShopProviderOnline(LicensedOnPremiseCloudClient licensedOnPremiseCloudClient) {
        this.licensedOnPremiseCloudClient = licensedOnPremiseCloudClient;
    }


    @Override
    public String buyAdditionalLicensesUrl(LicenseShopParams licenseShopParams) {
        // Additional licenses send the quantity as "act", while renewal, upsell and switch-to-paid
        // send it as "exp".
        return getUrl(licenseShopParams, "act", ADD_PATH);
    }

    @Override
    public String renewalUrl(LicenseShopParams licenseShopParams) {
        return getUrl(licenseShopParams, "exp", RENEW_PATH);
    }

    @Override
    public String upsellUrl(LicenseShopParams licenseShopParams) {
        return getUrl(licenseShopParams, "exp", UPSELL_PATH);
    }

    @Override
    public String switchToPaidUrl(LicenseShopParams licenseShopParams) {
        return getUrl(licenseShopParams, "exp", SWITCH_TO_PAID_PATH);
    }

    @Override
    public String increaseSeatsUrl(LicenseShopParams licenseShopParams) {
        // Null rather than the empty string used elsewhere, so callers must handle null for this
        // link.
        return null;
    }

    @Nonnull
    @Override
    public Map<LicenseProduct, PricingInformation> getPricingInformation(ByteString companyId) {
        // Pricing is not fetched from the cloud, so the map is always empty here.
        return Collections.emptyMap();
    }

    @Override
    public ShoppingCartConfiguration getShoppingCartConfiguration(Locale locale) {
        Map<String, String> params = new HashMap<>();
        // The locale is sent in its toString form, for example "en_US".
        params.put("loc", locale.toString());
        return licensedOnPremiseCloudClient.getObject(SHOPPING_CART_CONFIGURATION_PATH, params, ShoppingCartConfiguration.class);
    }

    /**
     * Extra parameters are copied first, so any of the fixed keys below replace a caller value
     * with the same name. For example, quantity 5 on a renewal puts exp=5. Optional fields such as
     * lic and cmp are added only when present.
     */
    private String getUrl(LicenseShopParams licenseShopParams, String quantityParamName, String path) {
        Map<String, String> parameters = new HashMap<>(licenseShopParams.getExtraQueryParams());
        parameters.put("prod", licenseShopParams.getLicenseProduct().name());
        parameters.put("wk", licenseShopParams.getWalletKey());
        parameters.put("loc", licenseShopParams.getLocale().toString());
        parameters.put(quantityParamName, Integer.toString(licenseShopParams.getRequiredQuantity()));
        licenseShopParams.getLicenseId().ifPresent(it -> parameters.put("lic", it));
        licenseShopParams.getCampaign().ifPresent(it -> parameters.put("cmp", it));
        licenseShopParams.getCampaignMarker().ifPresent(it -> parameters.put("campaignMarker", it));
        licenseShopParams.getCartBehavior().ifPresent(it -> parameters.put("cartBehavior", it.name()));
        // Always sent, even when other optional fields are absent.
        parameters.put("licenseLengthInYears", String.valueOf(licenseShopParams.getLicenseLengthInYears()));

        // Calls the underlying cloud client directly so that the wallet key can be passed
        // alongside the parameters.
        PurchaseLink buyLink = licensedOnPremiseCloudClient.getOnPremiseCloudClient().getObject(path, parameters, PurchaseLink.class,
                licenseShopParams.getWalletKey());
        // A null response becomes "", so callers get a string instead of null.
        return buyLink != null ? buyLink.getUrl() : "";
    }
}
