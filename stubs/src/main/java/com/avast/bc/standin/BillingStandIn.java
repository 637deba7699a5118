// Small replacement written for this project: a plain stand-in for the maker's billing and shop services (hosted start); every company stays unpaid.
package com.avast.bc.standin;

import com.avast.bc.billing.invoice.connector.InvoiceProvider;
import com.avast.bc.billing.invoice.exception.InvoiceProviderException;
import com.avast.bc.billing.invoice.model.BillingAccount;
import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.invoice.model.Invoice;
import com.avast.bc.billing.purchase.connector.LicenseShopProvider;
import com.avast.bc.billing.purchase.model.LicenseShopParams;
import com.avast.bc.billing.purchase.model.PricingInformation;
import com.avast.bc.billing.purchase.model.ShoppingCartConfiguration;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.service.signup.impl.billing.UpfrontBillingSignupInitializer;
import com.avast.bc.service.signup.model.SignupParameters;
import com.avast.business.platform.license.model.LicenseProduct;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Without the on-premise profile. There is no shop to buy in, no billing account, invoice or prediction, and a
 * sign-up starts no upfront billing.
 */
@Named
@Profile("!on-premise")
public class BillingStandIn implements LicenseShopProvider, com.avast.bc.billing.entitlement.connector.LicenseShopProvider,
        InvoiceProvider, UpfrontBillingSignupInitializer {

    static final String UNPAID = "The billing service is not available: nothing can be bought or billed.";

    @Override
    public String buyAdditionalLicensesUrl(LicenseShopParams params) {
        throw new UnsupportedOperationException(UNPAID);
    }

    @Override
    public String renewalUrl(LicenseShopParams params) {
        throw new UnsupportedOperationException(UNPAID);
    }

    @Override
    public String upsellUrl(LicenseShopParams params) {
        throw new UnsupportedOperationException(UNPAID);
    }

    @Override
    public String switchToPaidUrl(LicenseShopParams params) {
        throw new UnsupportedOperationException(UNPAID);
    }

    @Override
    public String increaseSeatsUrl(LicenseShopParams params) {
        throw new UnsupportedOperationException(UNPAID);
    }

    @Nonnull
    @Override
    public Map<LicenseProduct, PricingInformation> getPricingInformation(ByteString companyId) {
        return Collections.emptyMap();
    }

    @Override
    public ShoppingCartConfiguration getShoppingCartConfiguration(Locale locale) {
        return ShoppingCartConfiguration.getDefault();
    }

    @Override
    public String buyLicensesUrl(ProductCode productCode, String currentLicenseId, int numberOfActivatedDevices, int currentNumberOfLicenses) {
        throw new UnsupportedOperationException(UNPAID);
    }

    @Override
    public String upgradeProductUrl(ProductCode productCode, String currentLicenseId, int numberOfActivatedDevices) {
        throw new UnsupportedOperationException(UNPAID);
    }

    @Override
    public Optional<Invoice> getPrediction(ByteString companyId) {
        return Optional.empty();
    }

    @Override
    public Invoice getInvoice(ByteString companyId, String invoiceKey) throws InvoiceProviderException {
        throw new InvoiceProviderException(UNPAID);
    }

    @Override
    public Optional<BillingAccount> getBillingAccount(ByteString companyId) {
        return Optional.empty();
    }

    @Override
    public void updateBillingAddress(ByteString companyId, BillingAddress billingAddress) throws InvoiceProviderException {
        throw new InvoiceProviderException(UNPAID);
    }

    @Override
    public void initialize(ByteString companyId, SignupParameters signupParameters) {
        // no upfront billing: the company starts unpaid
    }

    @Override
    public void rollback(ByteString companyId, SignupParameters signupParameters) {
        // nothing was started
    }
}
