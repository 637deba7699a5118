package com.avast.bc.billing.setup;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Entry point for a company's billing setup. The wallet-key and administration methods change an
 * existing setup, so setupBilling must have run for that company first. The two getBillingSetup
 * overloads return null when no setup exists. The wallet-key lookup returns an empty Optional
 * instead.
 */
public interface BillingSetupService {

    /**
     * Setup billing for company.
     * @param companyId Company id.
     */
    void setupBilling(ByteString companyId, BillingModel billingModel, BillingAdministrationType billingAdministrationType);

    /**
     * Returns URL to product setup process.
     * @param productCode Product code for which setup URL is requested.
     * @param company Current company.
     * @param user User for which setup URL is requested.
     */
    Optional<String> getProductSetupUrl(Company company, User user, ProductEdition productCode);

    /**
     * The same for a product code, through the product edition of its product group; a code with
     * no edition has no setup URL.
     */
    default Optional<String> getProductSetupUrl(Company company, User user, ProductCode productCode) {
        return ProductEdition.fromProductGroupId(productCode.getProductGroupId())
            .flatMap(edition -> getProductSetupUrl(company, user, edition));
    }

    /**
     * Returns {@link BillingSetup} for company. If company didn't set up billing yet, returns
     * {@code null}.
     */
    BillingSetup getBillingSetup(Company company);

    /**
     * Returns {@link BillingSetup} for company. If company didn't set up billing yet, returns
     * {@code null}.
     */
    BillingSetup getBillingSetup(ByteString companyId);

    /**
     * Returns {@link BillingSetup} for a wallet. If the wallet is not registered to a
     * company, returns none.
     */
    Optional<BillingSetup> getBillingSetupByWalletKey(String walletKey);

    /**
     * Store the wallet key in the billing setup.
     */
    void storeWalletKey(ByteString companyId, String walletKey);

    /**
     * Erase wallet key from the billing setup.
     */
    void eraseWalletKey(ByteString companyId);

    /**
     * Change billing administration for company.
     */
    void changeBillingAdministration(ByteString companyId, BillingAdministrationType billingAdministrationType);

}
