/*
 * Computes per-company license usage and licensed products by combining licenses from
 * ProductLicenseProvider, station counts from ProductService and trial state from TrialService,
 * and builds shop links for buying or upgrading. Usage methods fetch a company's licenses once and
 * then work per product. They keep valid licenses, preferring paid ones when a product has both
 * valid trial and valid paid licenses, and keep only trial or only non-trial licenses depending on
 * whether a trial is active. They then sum the seats and take the newest expiration among invalid
 * licenses. Association calls delegate to the provider. Link building requires the up-front
 * billing model and an external license id.
 */
package com.avast.bc.billing.entitlement.impl;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.connector.LicenseShopProvider;
import com.avast.bc.billing.entitlement.connector.ProductLicenseProvider;
import com.avast.bc.billing.entitlement.exception.ProductLicenseUsedByAnotherAccount;
import com.avast.bc.billing.entitlement.model.LicensedProduct;
import com.avast.bc.billing.entitlement.model.ProductLicense;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ProductLicenseServiceImpl implements ProductLicenseService {

    private final ProductService productService;

    private final BillingSetupService billingSetupService;

    private final ProductLicenseProvider productLicenseProvider;

    private final LicenseShopProvider licenseShopProvider;

    private final TrialService trialService;

    @Inject
    public ProductLicenseServiceImpl(ProductLicenseProvider productLicenseProvider,
            ProductService productService, BillingSetupService billingSetupService,
            LicenseShopProvider licenseShopProvider, TrialService trialService) {
        this.productLicenseProvider = productLicenseProvider;
        this.productService = productService;
        this.billingSetupService = billingSetupService;
        this.licenseShopProvider = licenseShopProvider;
        this.trialService = trialService;
    }

    @Override
    public void removeAssociation(String externalId, ByteString companyId) {
        ArgumentAssertion.mustNotBeNull(externalId, "externalId");
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");

        productLicenseProvider.removeAssociation(externalId, companyId);
    }

    @Override
    public void associate(String externalId, ByteString companyId) {
        ArgumentAssertion.mustNotBeNull(externalId, "externalId");
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");

        // Any existing association blocks the call, even one with the same company, because
        // isAssociated receives only the external id.
        if (productLicenseProvider.isAssociated(externalId)) {
            throw new ProductLicenseUsedByAnotherAccount(
                    String.format("License %s already used by another account", externalId));
        }

        productLicenseProvider.associate(externalId, companyId);
    }

    @Override
    public ProductLicenseUsage getLicenseUsage(ByteString companyId, ProductCode productCode) {
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(productCode, "productCode");

        List<ProductLicenseUsage> productLicenseUsages = getLicenseUsage(companyId);

        // A product with no usage entry yields a usage with zero seats, zero stations, no licenses
        // and a null expiration instead of null.
        return productLicenseUsages.stream()
                .filter(productLicenseUsage -> productLicenseUsage.getProductCode().equals(productCode))
                .findFirst().orElse(new ProductLicenseUsage(productCode, 0, 0, new ArrayList<>(), null));
    }

    @Override
    public List<ProductLicenseUsage> getLicenseUsage(ByteString companyId) {
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");

        Collection<ProductLicense> licenses = productLicenseProvider.getLicenses(companyId);
        // Products come from every license, including invalid ones, plus the company's own
        // products, so a product with stations but no license still gets a zero-seat entry; the
        // set keeps each product once.
        Set<ProductCode> productsInLicenses = licenses.stream()
                .map(ProductLicense::getProductCode)
                .collect(Collectors.toSet());
        productsInLicenses.addAll(productService.getCompanyProducts(companyId));

        List<ProductLicenseUsage> productLicenseUsages = new ArrayList<>();

        for (ProductCode productCode : productsInLicenses) {
            Collection<ProductLicense> filteredLicenses = filterLicenses(companyId, licenses, productCode);

            int stationWithProductCount =
                    productService.numberOfStationWithProduct(companyId, productCode);
            // filteredLicenses already holds only valid licenses of this product, so this is their
            // seat total; for example, valid paid licenses of 10 and 5 seats give 15.
            int maxSeats = getMaxSeats(filteredLicenses, productCode);
            // The unfiltered list is passed because filteredLicenses holds only valid licenses and
            // would never yield an expiration here.
            Long expiredLicenseTimestamp = expiredLicenseTimestamp(productCode, licenses);

            productLicenseUsages.add(new ProductLicenseUsage(productCode, maxSeats,
                    stationWithProductCount, filteredLicenses, expiredLicenseTimestamp));
        }

        return productLicenseUsages;
    }

    @Override
    public ProductLicenseUsage getLicenseUsageAfterChanges(ByteString companyId,
            ProductCode productCode, List<StationProductChange> changesToApply) {

        // Same license side as getLicenseUsage, but the station count is projected from
        // changesToApply; unlike the other entry points, the arguments are not null-checked.
        Collection<ProductLicense> licenses = productLicenseProvider.getLicenses(companyId);

        Collection<ProductLicense> filteredLicenses = filterLicenses(companyId, licenses, productCode);

        int stationWithProductCount = productService.numberOfStationWithProductAfterChanges(
                companyId, productCode, changesToApply);
        int maxSeats = getMaxSeats(filteredLicenses, productCode);
        Long expiredLicenseTimestamp = expiredLicenseTimestamp(productCode, licenses);

        return new ProductLicenseUsage(productCode, maxSeats, stationWithProductCount,
                filteredLicenses, expiredLicenseTimestamp);
    }

    /**
     * Returns the latest expiration among invalid licenses of the product, or null if none is
     * invalid; for example, invalid licenses expiring at 100 and 200 give 200.
     */
    private Long expiredLicenseTimestamp(ProductCode productCode,
            Collection<ProductLicense> licenses) {
        return licenses.stream()
                .filter(l -> l.getProductCode() == productCode)
                .filter(l -> !l.isValid())
                .map(ProductLicense::getExpirationTimestamp)
                .max(Comparator.naturalOrder())
                .orElse(null);
    }

    @Override
    public Set<LicensedProduct> getLicensedProducts(ByteString companyId) {
        Optional<String> externalLicenseId = productLicenseProvider.getExternalLicenseId(companyId);
        // A company without an external license id has no licensed products, so an empty set is
        // returned.
        if (externalLicenseId.isPresent()) {
            return getLicensedProducts(externalLicenseId.get());
        }

        return new HashSet<>();
    }

    @Override
    public Set<LicensedProduct> getLicensedProducts(String externalId) {
        ArgumentAssertion.mustNotBeNull(externalId, "externalId");

        Collection<ProductLicense> licensesByExternalId = productLicenseProvider.getLicensesByExternalId(externalId);
        // Drops invalid licenses and hides a product's trial licenses when a valid paid one
        // exists, so each product's trial flag comes from one kind of license.
        Collection<ProductLicense> filteredLicenses = filterInvalidLicenses(licensesByExternalId);
        Set<LicensedProduct> licensedProducts = filteredLicenses
                .stream()
                .map(l -> new LicensedProduct(l.getProductCode(), l.isTrial()))
                .collect(Collectors.toSet());

        return licensedProducts;
    }

    @Override
    public String buyLicenseUrl(ByteString companyId) {
        ProductCode companyProduct = productService.getCompanyProduct(companyId).orElseThrow(
                () -> new BusinessConsoleException("Company doesn't have any product selected. Buy link cannot be generated."));

        // The overload looks the company product up again, so its comparison normally matches and
        // this path produces an additional-license link.
        return buyLicenseUrl(companyId, companyProduct);
    }

    @Override
    public String buyLicenseUrl(ByteString companyId, ProductCode productCode) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        // The billing model is checked before the product and license id lookups, so a
        // non-up-front company gets this error even when those are missing.
        if (billingSetup.getBillingModel() != BillingModel.UP_FRONT) {
            throw new BusinessConsoleException("Licenses can be bought only in the up-front billing model");
        }

        ProductCode companyProduct = productService.getCompanyProduct(companyId).orElseThrow(
                () -> new BusinessConsoleException("Company doesn't have any product selected. Buy link cannot be generated."));

        String externalLicenseId = productLicenseProvider.getExternalLicenseId(companyId)
                .orElseThrow(() -> new BusinessConsoleException(
                        String.format("External license id for company %s not found",
                                UUIDByteStringMapper.byteStringToUUID(companyId)),
                        BusinessConsoleErrorCodeCommon.PRODUCT_LICENSE_NOT_FOUND));

        // Buying the current product gives a link for more seats; another product gives an upgrade
        // link sized by stations on the current product, e.g. 12 stations on A asking for B calls
        // upgradeProductUrl(B, id, 12).
        if (companyProduct == productCode) {
            return urlForAdditionalLicense(companyId, productCode, externalLicenseId);
        } else {
            int currentNumberOfActiveStations =
                    productService.numberOfStationWithProduct(companyId, companyProduct);

            return licenseShopProvider.upgradeProductUrl(productCode, externalLicenseId,
                    currentNumberOfActiveStations);
        }
    }

    @Override
    public void addFreeLicense(ByteString companyId) {
        productLicenseProvider.addFreeLicense(companyId);
    }

    private String urlForAdditionalLicense(ByteString companyId, ProductCode productCode, String externalLicenseId) {
        // Seats are summed over all licenses under the external id, whatever their product, while
        // stations are counted for the requested product only.
        Collection<ProductLicense> currentLicenses =
                productLicenseProvider.getLicensesByExternalId(externalLicenseId);
        int validNonTrialLicensedSeats = getValidNonTrialLicensedSeats(currentLicenses);
        int currentNumberOfActiveStations =
                productService.numberOfStationWithProduct(companyId, productCode);

        return licenseShopProvider.buyLicensesUrl(productCode, externalLicenseId,
                currentNumberOfActiveStations, validNonTrialLicensedSeats);
    }

    private int getValidNonTrialLicensedSeats(Collection<ProductLicense> currentLicenses) {
        // Only valid paid licenses count; for example, valid paid 10 seats, valid trial 5 and
        // expired paid 20 give 10.
        return currentLicenses.stream()
                .filter(l -> l.isValid() && !l.isTrial())
                .mapToInt(ProductLicense::getSeats)
                .sum();
    }

    private int getMaxSeats(Collection<ProductLicense> licenses, ProductCode productCode) {
        // Trial licenses are counted too if present in the input, which is why callers filter by
        // trial state first.
        return licenses.stream()
                .filter(l -> l.isValid() && l.getProductCode() == productCode)
                .mapToInt(ProductLicense::getSeats)
                .sum();
    }

    /**
     * Filters licenses according to valid and trial properties.
     */
    private Collection<ProductLicense> filterLicenses(ByteString companyId,
            Collection<ProductLicense> licenses, ProductCode productCode) {

        Collection<ProductLicense> onlyValidLicenses = filterInvalidLicenses(licenses);

        // A trial keeps only trial licenses, otherwise only paid ones. Example: valid paid 10 and
        // valid trial 5 with an active trial become [paid 10] after the previous step, then
        // nothing here.
        boolean activeTrial = trialService.hasActiveTrial(companyId, productCode);

        return onlyValidLicenses
                .stream()
                .filter(l -> l.getProductCode() == productCode && l.isTrial() == activeTrial)
                .collect(Collectors.toList());
    }

    /**
     * Filters only valid licenses.
     * After filtering, there is only one type of license for one product:
     * either non-trial, or are only trial licenses.
     */
    private Collection<ProductLicense> filterInvalidLicenses(Collection<ProductLicense> licenses) {
        // Invalid licenses are removed before grouping, so a product with only invalid licenses
        // has no group and contributes nothing.
        Map<ProductCode, List<ProductLicense>> validProductLicenseMap =
                licenses.stream()
                        .filter(ProductLicense::isValid)
                        .collect(Collectors.groupingBy(ProductLicense::getProductCode));

        Collection<ProductLicense> validProductLicenses = new ArrayList<>();

        for (List<ProductLicense> productLicenseList : validProductLicenseMap.values()) {
            Collection<ProductLicense> trialLicenses =
                    productLicenseList.stream().filter(ProductLicense::isTrial).collect(Collectors.toList());
            Collection<ProductLicense> nonTrialLicenses =
                    productLicenseList.stream().filter(l -> !l.isTrial()).collect(Collectors.toList());

            // Mixed groups keep only paid licenses, e.g. [paid 10, trial 5] becomes [paid 10]; a
            // group of one kind, e.g. [trial 5], is kept whole.
            if (!trialLicenses.isEmpty() && !nonTrialLicenses.isEmpty()) {
                validProductLicenses.addAll(nonTrialLicenses);
            } else {
                validProductLicenses.addAll(productLicenseList);
            }
        }
        return validProductLicenses;
    }

    @Override
    public Optional<String> getExternalLicenseId(ByteString companyId) {
        return productLicenseProvider.getExternalLicenseId(companyId);
    }

}
