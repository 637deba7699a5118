/*
 * LicenseShopProvider used under the offline on-premise profile, where no shop is reachable.
 * Because it is marked @Primary, it takes precedence over other providers. Every purchase URL is
 * an empty string, pricing is empty, and the cart configuration is the default. Callers therefore
 * get harmless empty values instead of network calls or nulls.
 */
package com.avast.bc.onprem.billing;

import com.avast.bc.billing.purchase.connector.LicenseShopProvider;
import com.avast.bc.billing.purchase.model.LicenseShopParams;
import com.avast.bc.billing.purchase.model.PricingInformation;
import com.avast.bc.billing.purchase.model.ShoppingCartConfiguration;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;
import com.avast.business.platform.license.model.LicenseProduct;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseLicenseShopProviderOffline implements LicenseShopProvider {

    /**
     * The empty string stands for "no link" across all five URL methods, unlike the online
     * provider's null for increased seats.
     */
    @Override
    public String buyAdditionalLicensesUrl(LicenseShopParams licenseShopParams) {
        return "";
    }

    @Override
    public String renewalUrl(LicenseShopParams licenseShopParams) {
        return "";
    }

    @Override
    public String upsellUrl(LicenseShopParams licenseShopParams) {
        return "";
    }

    @Override
    public String switchToPaidUrl(LicenseShopParams licenseShopParams) {
        return "";
    }

    @Override
    public String increaseSeatsUrl(LicenseShopParams licenseShopParams) {
        return "";
    }

    @Nonnull
    @Override
    public Map<LicenseProduct, PricingInformation> getPricingInformation(ByteString companyId) {
        return Collections.emptyMap();
    }

    @Override
    public ShoppingCartConfiguration getShoppingCartConfiguration(Locale locale) {
        // The built-in default is used because no remote configuration can be fetched offline.
        return ShoppingCartConfiguration.getDefault();
    }

}
