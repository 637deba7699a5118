/*
 * Builds the attribute sets that describe a company to Intercom: a one-off sign-up snapshot and a
 * map of dynamic attributes. The injected services supply billing setup, product editions, trials,
 * company settings, licenses and station counts. The map-building helpers each return their own
 * map, and createCompanyDynamicAttributes merges them with putAll, so a later helper overwrites
 * any key an earlier one set. Per-product license attributes come from sorting a company's full
 * and trial licenses and reading the best of each. No mutable state is kept beyond the injected
 * services.
 */
package com.avast.bc.intercom;

import com.avast.bc.avmdependency.station.BcStationService;
import com.avast.bc.avmdependency.station.model.StationCountStats;
import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.setup.model.PaymentRegistrationStatus;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.intercom.model.CompanyDynamicAttributes;
import com.avast.bc.intercom.model.CompanySignUpAttributes;
import com.avast.bc.intercom.model.IntercomCompanyAttribute;
import com.avast.bc.intercom.model.IntercomCompanyProductAttributes;
import com.avast.bc.onpremise.ConsoleType;
import com.avast.bc.onpremise.OnPremiseSupport;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class CompanyInfo {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompanyInfo.class);

    /**
     * Renewal codes written to each product's renewal attribute: "AR" when the chosen license
     * renews automatically, "MR" otherwise.
     */
    private final String RENEWAL_AUTO = "AR";
    private final String RENEWAL_MANUAL = "MR";
    private final BillingSetupService billingSetupService;
    private final ProductService productService;
    private final ProductCatalog productCatalog;
    private final CompanySettingsProvider companySettingsProvider;
    private final TrialService trialService;
    private final BcStationService stationService;
    private final ProductLicenseService productLicenseService;
    private final OnPremiseSupport onPremiseSupport;

    @Inject
    public CompanyInfo(BillingSetupService billingSetupService, ProductService productService, ProductCatalog productCatalog,
                       CompanySettingsProvider companySettingsProvider, TrialService trialService,
                       BcStationService stationService, ProductLicenseService productLicenseService,
                       OnPremiseSupport onPremiseSupport) {
        this.billingSetupService = billingSetupService;
        this.productService = productService;
        this.productCatalog = productCatalog;
        this.companySettingsProvider = companySettingsProvider;
        this.trialService = trialService;
        this.stationService = stationService;
        this.productLicenseService = productLicenseService;
        this.onPremiseSupport = onPremiseSupport;
    }

    /**
     * Only the first edition from the set is used, so with several editions the chosen product
     * name and trial depend on the set's iteration order; with no editions both stay null.
     */
    public CompanySignUpAttributes createCompanySignUpAttributes(Company company) {
        ByteString companyId = company.getId();
        BillingSetup billingSetup = billingSetupService.getBillingSetup(company);
        Set<ProductEdition> companyProducts = productService.getCompanyEditions(companyId);
        Optional<ProductEdition> companyProduct = companyProducts.stream().findFirst();
        String productName = null;
        Optional<Trial> trial = Optional.empty();
        if (companyProduct.isPresent()) {
            productName = getProductName(companyProduct.get());
            // Runs only when an edition exists; trial stays empty when the trial service returns
            // nothing for that edition.
            trial = companyProduct.flatMap(it -> trialService.getTrial(companyId, it));
        }
        final CompanyType companyType = companySettingsProvider.getCompanyType(companyId);
        boolean migrationCompany = false;
        // Arguments are positional and must follow the constructor's parameter order; the last
        // three are constant here.
        final CompanySignUpAttributes companySignUpAttributes = new CompanySignUpAttributes(
                billingSetup.getBillingModel(),
                billingSetup.getBillingAdministrationType(),
                productName,
                companyType,
                trial.orElse(null),
                migrationCompany,
                hasPaymentInfo(billingSetup),
                false,
                null,
                null);
        return companySignUpAttributes;
    }

    /**
     * True only for pay-as-you-go with a registered payment; any other billing model reports false
     * even when a payment is registered.
     */
    private boolean hasPaymentInfo(BillingSetup billingSetup) {
        return billingSetup.getBillingModel() == BillingModel.PAY_AS_YOU_GO && billingSetup.getPaymentRegistration() == PaymentRegistrationStatus.REGISTERED;
    }

    /**
     * Order of the puts matters: a key written by a later helper replaces one from an earlier
     * helper. BRAND is stored as null when the company has no brand, which HashMap accepts.
     */
    public CompanyDynamicAttributes createCompanyDynamicAttributes(Company company) {
        ByteString companyId = company.getId();
        Map<IntercomCompanyAttribute, Object> attributes = new HashMap<>();
        attributes.putAll(companyProfileAttributes(company));
        attributes.putAll(cloudUpgradeAttributes(companyId));
        attributes.put(IntercomCompanyAttribute.CONSOLE_TYPE, onPremiseSupport.isOnPremise() ? ConsoleType.ON_PREMISE.getType() : ConsoleType.CLOUD.getType());
        attributes.put(IntercomCompanyAttribute.BRAND, company.getBrand() != null ? company.getBrand().name() : null);
        attributes.putAll(licensingAttributes(companyId, company.getBrand()));
        attributes.putAll(stationStatistics(companyId));

        return new CompanyDynamicAttributes(attributes);
    }

    /**
     * Returns an empty map when no settings exist, so neither key is written; BILLING_MODEL is
     * added only for companies upgraded to the new console.
     */
    private Map<IntercomCompanyAttribute, Object> cloudUpgradeAttributes(ByteString companyId) {
        Map<IntercomCompanyAttribute, Object> attr = new HashMap<>();
        final CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(companyId);
        if (companySettings != null) {
            attr.put(IntercomCompanyAttribute.UPGRADED_TO_NEW_CONSOLE, companySettings.isUpgradedToNewConsole());
            if (companySettings.isUpgradedToNewConsole()) {
                BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
                attr.put(IntercomCompanyAttribute.BILLING_MODEL, billingSetup.getBillingModel().getName());
            }
        }
        return attr;
    }

    private Map<IntercomCompanyAttribute, Object> licensingAttributes(ByteString companyId, Brand brand) {
        Map<IntercomCompanyAttribute, Object> attr = new HashMap<>();
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        attr.put(IntercomCompanyAttribute.BILLING_ADMINISTRATION, billingSetup.getBillingAdministrationType().getName());

        Collection<ProductLicense> licenses = productLicenseService.getAllLicenses(companyId);
        // Editions come from unexpired licenses whose product maps to an edition (mapPartial drops
        // those that do not) plus the company's registered editions; only offered ones are kept
        // and duplicates removed. E.g. an unexpired license for edition A plus company editions
        // {A, B} yields A and B once each.
        StreamEx<ProductEdition> usedEndpointServiceEditionsInNotExpiredLicenses = StreamEx.of(licenses)
                .filter(ProductLicense::isNotExpired)
                .mapPartial(it -> ProductEdition.forLicenseProduct(it.getLicenseProduct()))
                .append(productService.getCompanyEditions(companyId))
                .filter(ProductEdition::isOffered)
                .distinct();

        // Names are sorted alphabetically and joined by commas with no spaces, e.g. "Alpha,Beta".
        String productNames = usedEndpointServiceEditionsInNotExpiredLicenses
                .map(p -> {
                    // An edition that supports the brand is named by its brand-specific license
                    // product; otherwise a warning is logged and the product is looked up with a
                    // null brand instead.
                    if (p.supportsBrand(brand)) {
                        return productCatalog.getProductInfo(p.getLicenseProduct(brand), Locale.ENGLISH);
                    } else {
                        LOGGER.warn("Company [{}] is the brand of [{}] but has edition [{}] that shouldn't be used by the brand.", companyId, brand, p.getEndpointService());
                        return productCatalog.getProductInfo(p.getLicenseProduct(null), Locale.ENGLISH);
                    }
                })
                .map(ProductInfo::getName)
                .sorted()
                .collect(Collectors.joining(","));

        // An empty join is stored as null, so the attribute is cleared rather than set to an empty
        // string.
        if (!productNames.isEmpty()) {
            attr.put(IntercomCompanyAttribute.PRODUCT, productNames);
        } else {
            attr.put(IntercomCompanyAttribute.PRODUCT, null);
        }

        // Channels are read from every license, including expired and trial ones; licenses without
        // order info, or whose order info has no channel, are skipped.
        List<String> channels = licenses.stream()
                .map(license -> productLicenseService.getLicenseOrderInfo(license))
                .filter(Optional::isPresent)
                .map(channel -> channel.get().getChannel())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .distinct()
                .collect(Collectors.toList());

        // "B2C" wins if any license carries it; any other non-empty channel list maps to "B2B".
        // E.g. ["X", "B2C"] gives B2C, ["X"] gives B2B, and no channels gives null.
        if (!channels.isEmpty()) {
            if (channels.contains("B2C"))
                attr.put(IntercomCompanyAttribute.CHANNEL, "B2C");
            else {
                attr.put(IntercomCompanyAttribute.CHANNEL, "B2B");
            }
        } else {
            attr.put(IntercomCompanyAttribute.CHANNEL, null);
        }

        // Every license product supported for the brand gets its own attribute set, even when the
        // company holds no license for it, so such products are reported as no trial and zero
        // licenses.
        List<LicenseProduct> allSupportedLicenseProducts = IntercomCompanyProductAttributes.getSupportedLicenseProducts(brand);
        allSupportedLicenseProducts.forEach(productCode -> attr.putAll(toIntercomLicenseAttributes(productCode,
                companyId,
                licenses)));

        return attr;
    }

    /**
     * Throws BusinessConsoleException when no Intercom attribute set is defined for the product.
     */
    private Map<IntercomCompanyAttribute, Object> toIntercomLicenseAttributes(LicenseProduct licenseProduct, ByteString companyId, Collection<ProductLicense> licenses) {
        Map<IntercomCompanyAttribute, Object> attr = new HashMap<>();
        IntercomCompanyProductAttributes productAttributes = IntercomCompanyProductAttributes.ofProduct(licenseProduct)
                .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodes.INTERCOM_ATTRIBUTES_NOT_FOUND, "No intercom license attributes for product " + licenseProduct));

        // The whole comparator is reversed, so unexpired licenses come first and, within each
        // group, the latest expiration first. E.g. expired at 100, unexpired at 50 and unexpired
        // at 80 sort as unexpired 80, unexpired 50, expired 100.
        List<ProductLicense> fullLicensesSorted = licenses.stream()
                .filter(license -> licenseProduct.equals(license.getLicenseProduct()))
                .filter(ProductLicense::isNotTrial)
                .sorted(Comparator.comparing(ProductLicense::isNotExpired).thenComparing(ProductLicense::getExpirationTimestamp).reversed())
                .collect(Collectors.toList());

        List<ProductLicense> trialLicensesSorted = licenses.stream()
                .filter(license -> licenseProduct.equals(license.getLicenseProduct()))
                .filter(ProductLicense::isTrial)
                .sorted(Comparator.comparing(ProductLicense::isNotExpired).thenComparing(ProductLicense::getExpirationTimestamp).reversed())
                .collect(Collectors.toList());

        //add trial data if have one
        boolean isInTrial = false;
        // The first trial after sorting is the active one if any trial is unexpired. Its
        // expiration is converted from milliseconds to whole seconds, e.g. 90500 ms becomes 90,
        // and written as the trial end even when the trial has already expired.
        if (trialLicensesSorted.isEmpty()) {
            attr.put(productAttributes.getTrialAttribute(), false);
            attr.put(productAttributes.getTrialEndAttribute(), null);
        } else {
            ProductLicense firstTrialLicense = trialLicensesSorted.get(0);
            if (firstTrialLicense.isNotExpired()) {
                attr.put(productAttributes.getTrialAttribute(), true);
                isInTrial = true;
            } else {
                attr.put(productAttributes.getTrialAttribute(), false);
            }
            long unixExpirationTimestamp = Instant.ofEpochMilli(firstTrialLicense.getExpirationTimestamp()).getEpochSecond();
            attr.put(productAttributes.getTrialEndAttribute(), unixExpirationTimestamp);
        }

        // Without a full license the device count key is not written at all, while the license
        // number is 0 and the other keys are null.
        if (fullLicensesSorted.isEmpty()) {
            attr.put(productAttributes.getLicenseExpirationAttribute(), null);
            attr.put(productAttributes.getLicenseNumberAttribute(), 0);
            attr.put(productAttributes.getContainerIdAttribute(), null);
            attr.put(productAttributes.getRenewal(), null);
        } else {
            // The license product must map to an edition, otherwise Optional.get throws; usage is
            // computed over full licenses only, trials excluded.
            ProductLicenseUsage productLicenseUsage = productLicenseService.getLicenseUsage(companyId,
                    (ProductEdition) ProductEdition.forLicenseProduct(licenseProduct).get(),
                    fullLicensesSorted);
            attr.put(productAttributes.getDeviceCountAttribute(), productLicenseUsage.getSeatsUsed());
            // While a trial is active the license number is reported as 0, although the device
            // count still comes from the full-license usage.
            if (isInTrial) {
                attr.put(productAttributes.getLicenseNumberAttribute(), 0);
            } else {
                attr.put(productAttributes.getLicenseNumberAttribute(), productLicenseUsage.getMaxSeats());
            }
            ProductLicense firstFullLicense = fullLicensesSorted.get(0);

            // Because unexpired licenses sort first, the first full license is expired only when
            // all of them are; the latest-expiring expired one then supplies expiration, id and
            // renewal.
            if(firstFullLicense.isExpired()) {
                long unixExpirationTimestamp = Instant.ofEpochMilli(firstFullLicense.getExpirationTimestamp()).getEpochSecond();
                attr.put(productAttributes.getLicenseExpirationAttribute(), unixExpirationTimestamp);
                attr.put(productAttributes.getContainerIdAttribute(), firstFullLicense.getId());
                String renewal = productLicenseService.isAutoRenewal(firstFullLicense) ? RENEWAL_AUTO : RENEWAL_MANUAL;
                attr.put(productAttributes.getRenewal(), renewal);
            } else {
                // With at least one unexpired full license, the license service picks the first
                // expiring one from the usage; if it returns none, all three keys are null.
                Optional<ProductLicense> firstExpiringLicense = productLicenseService.getFirstExpiringLicense(companyId, productLicenseUsage, false);
                if(firstExpiringLicense.isPresent()) {
                    // Here the expiration is already an Instant, while the expired branch converts
                    // milliseconds; both store epoch seconds.
                    long unixExpirationTimestamp = firstExpiringLicense.get().getExpiration().getEpochSecond();
                    attr.put(productAttributes.getLicenseExpirationAttribute(), unixExpirationTimestamp);
                    attr.put(productAttributes.getContainerIdAttribute(), firstExpiringLicense.get().getId());
                    String renewal = productLicenseService.isAutoRenewal(firstExpiringLicense.get()) ? RENEWAL_AUTO : RENEWAL_MANUAL;
                    attr.put(productAttributes.getRenewal(), renewal);
                } else {
                    attr.put(productAttributes.getLicenseExpirationAttribute(), null);
                    attr.put(productAttributes.getContainerIdAttribute(), null);
                    attr.put(productAttributes.getRenewal(), null);
                }
            }
        }

        return attr;
    }

    /**
     * Only non-null profile fields are added, so missing ones are absent from the map rather than
     * present with null values.
     */
    private Map<IntercomCompanyAttribute, Object> companyProfileAttributes(Company company) {
        Map<IntercomCompanyAttribute, Object> attr = new HashMap<>();
        if (company.getCity() != null) {
            attr.put(IntercomCompanyAttribute.CITY, company.getCity());
        }
        if (company.getIndustry() != null) {
            attr.put(IntercomCompanyAttribute.INDUSTRY, company.getIndustry().getName());
        }
        if (company.getEmployeesNumber() != null) {
            attr.put(IntercomCompanyAttribute.EMPLOYEE_NO, company.employeesNumberAsRange());
        }
        if (company.getEnglishCountryName() != null) {
            attr.put(IntercomCompanyAttribute.COUNTRY, company.getEnglishCountryName());
        }

        return attr;
    }

    /**
     * ImmutableMap.of rejects null keys and values, so both counts must be non-null or this
     * throws.
     */
    private Map<IntercomCompanyAttribute, Object> stationStatistics(ByteString companyId) {
        StationCountStats stationStatusOverview = stationService.getStationStatusOverview(companyId);
        return ImmutableMap.of(IntercomCompanyAttribute.DEVICES_AWAITING_ACTIVATION, stationStatusOverview.getUnapproved(),
                IntercomCompanyAttribute.DEVICES_ACTIVATED, stationStatusOverview.getActivated());
    }

    /**
     * Looks the edition up by its enum name in English; returns null only when no edition is
     * given.
     */
    private String getProductName(ProductEdition productCode) {
        String productName = null;
        if (productCode != null) {
            final ProductInfo productInfo = productCatalog.getProductInfo(productCode.name(), Locale.ENGLISH);
            productName = productInfo.getName();
        }
        return productName;
    }
}
