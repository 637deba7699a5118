/*
 * Exposes company licensing operations to the web client: license usage and expiry warnings,
 * per-product subscriptions, pricing and shopping-cart setup, activation-code entry and wallet-key
 * replacement. Every operation starts from a companyId and reads or changes license data through
 * ProductLicenseService, with TrialService, LicenseChecker and the company and shop services
 * filling in trials, refreshes, brand and region. The injected clock and WebSettings thresholds
 * decide which licenses count as expiring soon and how many days remain. Activation must run in
 * order: analyze the code, download the licenses for the resulting wallet key, then associate that
 * key, report a conflict, or return a comparison.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.billing.activation.LicenseActivationService;
import com.avast.bc.billing.activation.model.LicenseActivationResult;
import com.avast.bc.billing.entitlement.LicenseChecker;
import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.purchase.connector.LicenseShopProvider;
import com.avast.bc.billing.purchase.model.PricingInformation;
import com.avast.bc.billing.purchase.model.ShoppingCartConfiguration;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.LicenseActivationResponse;
import com.avast.bc.web.webservice.model.LicenseComparisonResource;
import com.avast.bc.web.webservice.model.LicenseComparisonResponse;
import com.avast.bc.web.webservice.model.ProductLicenseUsageWrapper;
import com.avast.bc.web.webservice.model.SubscriptionResource;
import com.avast.bc.web.webservice.model.subscription.ContainerDetail;
import com.avast.bc.web.webservice.model.subscription.LicenseSubscription;
import com.avast.bc.web.webservice.model.subscription.SubscriptionDetail;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.bc.web.config.settings.WebSettings;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.avast.bc.product.model.ProductEdition.forLicenseProduct;
import static com.avast.bc.web.webservice.model.LicenseActivationResponse.activated;
import static com.avast.bc.web.webservice.model.LicenseActivationResponse.conflict;
import static com.avast.bc.web.webservice.model.ProductLicenseUsageWrapper.LICENSE_STATUS.LICENSE_EXPIRED;
import static com.avast.bc.web.webservice.model.ProductLicenseUsageWrapper.LICENSE_STATUS.LICENSE_WILL_EXPIRE;
import static com.avast.bc.web.webservice.model.ProductLicenseUsageWrapper.LICENSE_STATUS.TRIAL_LICENSE_WILL_EXPIRE;
import static com.avast.bc.web.webservice.model.subscription.ContainerDetail.fromProductLicense;
import static java.time.Instant.MAX;
import static java.time.temporal.ChronoUnit.DAYS;
import static java.util.Optional.empty;
import static java.util.function.Function.identity;

/**
 * Each public operation marks its companyId parameter with RequiredPermission in the Company
 * permission area. The usage, subscription, pricing and cart queries ask for READ; activation, key
 * replacement and the availability check ask for UPDATE.
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class ProductLicenseWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProductLicenseWS.class);

    private final ProductLicenseService productLicenseService;
    private final LicenseActivationService licenseActivationService;
    private final LicenseChecker licenseChecker;
    /**
     * Current time for the expiry window in expirationIsSoon and for the days-to-expire count in
     * getLicenseUsage.
     */
    private final Clock clock;
    private final TrialService trialService;
    /**
     * Supplies the number of days before expiry at which paid and trial licenses start being
     * reported as expiring.
     */
    private final WebSettings webSettings;
    /**
     * Gives the acting user, which is passed to the activation service together with the code.
     */
    private final CurrentSession session;
    private final LicenseShopProvider licenseShopProvider;

    private final CompanyServicesService companyServicesService;
    /**
     * Looks up a company for its brand (pricing filter) and region (cart locale).
     */
    private CompanyService companyService;

    @Inject
    public ProductLicenseWS(ProductLicenseService productLicenseService, LicenseActivationService licenseActivationService, LicenseChecker licenseChecker,
            Clock clock, TrialService trialService, WebSettings webSettings, CurrentSession session, LicenseShopProvider licenseShopProvider,
            CompanyServicesService companyServicesService, CompanyService companyService) {
        this.productLicenseService = productLicenseService;
        this.licenseActivationService = licenseActivationService;
        this.licenseChecker = licenseChecker;
        this.clock = clock;
        this.trialService = trialService;
        this.webSettings = webSettings;
        this.session = session;
        this.licenseShopProvider = licenseShopProvider;
        this.companyServicesService = companyServicesService;
        this.companyService = companyService;
    }

    /**
     * Builds the usage summary: available trials, per-edition usage, the oldest as-of date, and
     * one status. Over-used seats give LICENSE_EXPIRED; otherwise the soonest license inside its
     * warning window gives LICENSE_WILL_EXPIRE or TRIAL_LICENSE_WILL_EXPIRE. If neither applies,
     * no status is set.
     */
    @ServiceOperation
    public ProductLicenseUsageWrapper getLicenseUsage(@RequiredPermission(operation = AuthorizedOperation.READ) @Named("companyId") ByteString companyId,
            boolean forceLicenseRefresh) {
        // A forced refresh updates licensing and trial status first, and the same flag is passed
        // to getLicenseUsage below, so the usage read reflects the refresh.
        if (forceLicenseRefresh) {
            licenseChecker.updateLicensingAndTrialStatus(companyId);
        }

        ProductLicenseUsageWrapper licenseUsageWrapper = new ProductLicenseUsageWrapper();
        boolean hasExpiredLicense = false;
        ProductEdition productEdition = null;
        // Tracks the earliest-expiring license seen so far among offered editions whose expiry
        // falls inside the warning window.
        Optional<ProductLicense> maybeFirstExpiringProductLicenseInNextTime = empty();
        boolean isTrialFirstExpiringLicense = false;

        long currentTime = clock.millis();

        licenseUsageWrapper.setTrialsAvailable(new ArrayList<>(trialService.getAvailableTrials(companyId)));

        List<ProductLicenseUsage> productLicenseUsageList = productLicenseService.getLicenseUsage(companyId, forceLicenseRefresh);

        licenseUsageWrapper.setProductLicenseUsages(productLicenseUsageList);
        // The earliest as-of date across all licenses, so the reported update time is that of the
        // oldest data; with no licenses it falls back to the current time.
        Instant asOfDate = getLastLicenseUpdate(productLicenseUsageList);
        licenseUsageWrapper.setLicenseLastUpdate(asOfDate.toEpochMilli());

        for (ProductLicenseUsage productLicenseUsage : productLicenseUsageList) {
            // Editions that are not offered are skipped entirely, so they can trigger neither the
            // expired nor the will-expire status.
            if (!productLicenseUsage.getProductEdition().isOffered()) {
                continue;
            }

            int maxSeats = productLicenseUsage.getMaxSeats();
            int usedSeats = productLicenseUsage.getSeatsUsed();
            // More seats used than allowed counts as expired. For example, max 10 and used 12
            // stops the loop at this edition, so later editions are not checked for expiry at all.
            if (maxSeats < usedSeats) {
                hasExpiredLicense = true;
                productEdition = productLicenseUsage.getProductEdition();
                break;
            }

            Optional<ProductLicense> maybeFirstExpiringLicense = productLicenseService.getFirstExpiringLicense(companyId, productLicenseUsage, true);
            // MAX stands in when there is no expiring license; the presence check below already
            // skips that case before the timestamp matters.
            Instant firstExpirationTimestamp = maybeFirstExpiringLicense.map(l -> Instant.ofEpochMilli(l.getExpirationTimestamp())).orElse(MAX);

            // Trials and paid licenses are tested against different warning windows, chosen by the
            // license's own trial flag.
            if (!maybeFirstExpiringLicense.isPresent() || !expirationIsSoon(firstExpirationTimestamp, maybeFirstExpiringLicense.get().isTrial())) {
                continue;
            }

            ProductLicense firstExpiratingLicense = maybeFirstExpiringLicense.get();
            // Only a strictly earlier expiration replaces the current candidate, so on equal
            // timestamps the edition met first in the list wins.
            if (maybeFirstExpiringProductLicenseInNextTime.isPresent() && firstExpiratingLicense.getExpirationTimestamp()
                    >= maybeFirstExpiringProductLicenseInNextTime.get().getExpirationTimestamp()) {
                continue;
            }

            maybeFirstExpiringProductLicenseInNextTime = maybeFirstExpiringLicense;
            isTrialFirstExpiringLicense = maybeFirstExpiringLicense.get().isTrial();
        }

        boolean willLicenseExpire = maybeFirstExpiringProductLicenseInNextTime.isPresent();

        // Over-used seats take precedence: an expiring license found before the break is ignored
        // when hasExpiredLicense is set.
        if (hasExpiredLicense) {
            licenseUsageWrapper.setLicenseStatus(LICENSE_EXPIRED);
            licenseUsageWrapper.setExpiredProduct(productEdition);
        } else if (willLicenseExpire) {
            licenseUsageWrapper.setLicenseStatus(LICENSE_WILL_EXPIRE);
            if (isTrialFirstExpiringLicense) {
                licenseUsageWrapper.setLicenseStatus(TRIAL_LICENSE_WILL_EXPIRE);
            }

            // If the license product maps to no edition, expiredProduct stays unset while the
            // status and day count are still filled in.
            Optional<ProductEdition> edition = forLicenseProduct(maybeFirstExpiringProductLicenseInNextTime.get().getLicenseProduct());
            edition.ifPresent(licenseUsageWrapper::setExpiredProduct);

            // TimeUnit conversion truncates toward zero. A license expiring in 36 hours reports 1
            // day, and one expiring in 20 hours reports 0.
            long daysInMillis = maybeFirstExpiringProductLicenseInNextTime.get().getExpirationTimestamp() - currentTime;
            licenseUsageWrapper.setDaysToExpireLicense((int) TimeUnit.DAYS.convert(daysInMillis, TimeUnit.MILLISECONDS));
        }

        Optional<String> externalLicenseId = productLicenseService.getExternalLicenseId(companyId);
        // The wallet key is null when the company has no external license id.
        licenseUsageWrapper.setWalletKey(externalLicenseId.orElse(null));

        return licenseUsageWrapper;
    }

    /**
     * Returns one subscription per supported product, sorted by edition. Products with usage
     * become active subscriptions with seat count, trial flag and container details. All others
     * are inactive and carry whether a trial is still available.
     */
    @ServiceOperation
    public List<LicenseSubscription> getSubscriptions(
        @RequiredPermission(operation = AuthorizedOperation.READ)
        @Named("companyId") ByteString companyId, boolean forceLicenseRefresh) {
        Set<ProductEdition> products = companyServicesService.getSupportedProducts(companyId);
        List<ProductLicenseUsage> productLicenseUsageList = productLicenseService.getLicenseUsage(companyId, forceLicenseRefresh);

        // Usage for editions outside the supported set is dropped. The map is keyed by edition, so
        // the usage list is expected to hold each edition at most once, since StreamEx toMap
        // rejects duplicate keys.
        Map<ProductEdition, LicenseSubscription> activeSubscriptions = StreamEx.of(productLicenseUsageList)
            .filter(it -> products.contains(it.getProductEdition()))
            .mapToEntry(ProductLicenseUsage::getProductEdition, identity())
            .mapToKey((licenseProduct, licenseUsage) -> licenseProduct)
            .mapToValue((licenseProduct, licenseUsage) -> {

                List<ContainerDetail> containerDetails = getContainerDetails(licenseUsage.getLicenses());
                boolean trial = determineTrialStatus(licenseUsage, containerDetails);
                SubscriptionDetail details = new SubscriptionDetail(licenseUsage.getSeatsUsed(), trial, containerDetails);
                return LicenseSubscription.active(licenseProduct, details);
            })
            .toMap();

        Set<ProductEdition> availableTrials = trialService.getAvailableTrials(companyId);
        // getOrDefault builds the inactive default for every product, even when an active entry
        // exists and is returned instead.
        return StreamEx.of(products)
            .map(it -> activeSubscriptions.getOrDefault(it, LicenseSubscription.inactive(it, availableTrials.contains(it))))
            .sortedBy(LicenseSubscription::getProductEdition)
            .toList();
    }

    /**
     * Decides the trial flag shown for a subscription. It uses the usage's own flag while
     * containers are listed, and falls back to the last expired license otherwise.
     */
    private boolean determineTrialStatus(ProductLicenseUsage licenseUsage, List<ContainerDetail> containerDetails) {
        if (!containerDetails.isEmpty()) {
            // we show only active containers, so trial presence will correspond to active containers
            return licenseUsage.isTrial();
        } else {
            // no active containers - return trial status of last expired container
            return licenseUsage.getLastExpiredLicense()
                .map(ProductLicense::isTrial)
                // or false if there were never any
                .orElse(false);
        }
    }

    /**
     * Pricing entries whose key does not support the company's brand are dropped. mapToKeyPartial
     * then drops entries whose license product has no matching edition, so the result holds only
     * mappable, brand-matching products.
     */
    @ServiceOperation
    public Map<ProductEdition, PricingInformation> getPricingDetails(
        @RequiredPermission(operation = AuthorizedOperation.READ)
        @Named("companyId") ByteString companyId) {
        Company company = companyService.get(companyId);
        return EntryStream.of(licenseShopProvider.getPricingInformation(companyId))
            .filterKeys(it -> it.supportsBrand(company.getBrand()))
            .mapToKeyPartial((key, licenseInfo) -> forLicenseProduct(key))
            .toMap();
    }

    @ServiceOperation
    public ShoppingCartConfiguration getShoppingCartConfiguration(
        @RequiredPermission(operation = AuthorizedOperation.READ)
        @Named("companyId") ByteString companyId
    ) {
        Company company = companyService.get(companyId);
        // The company region is read as a language tag to pick the cart's locale.
        Locale locale = Locale.forLanguageTag(company.getRegion());

        return licenseShopProvider.getShoppingCartConfiguration(locale);
    }

    /**
     * Takes the minimum as-of date over every license of every usage entry; an empty list or
     * license set yields Instant.now() rather than the injected clock.
     */
    private Instant getLastLicenseUpdate(List<ProductLicenseUsage> productLicenseUsageList) {
        return productLicenseUsageList.stream()
            .map(ProductLicenseUsage::getLicenses)
            .flatMap(Collection::stream)
            .map(ProductLicense::getAsOfDate)
            .min(Comparator.naturalOrder())
            .orElse(Instant.now());
    }

    /**
     * True when expiration lies strictly before now plus the configured days. With a 14-day
     * setting, a license ending in 10 days is soon, and one ending exactly 14 days from now is
     * not.
     */
    private boolean expirationIsSoon(Instant expiration, boolean isTrial) {
        int daysToExpire = isTrial ? webSettings.getDaysBeforeExpiringTrialLicense() : webSettings.getDaysBeforeExpiringLicense();
        return expiration.isBefore(clock.instant().plus(daysToExpire, DAYS));
    }

    /**
     * Activates a code and returns either an activation result or a conflict. The licenses are
     * downloaded before any association changes, so a download failure throws and leaves the
     * company's wallet key untouched.
     */
    @ServiceOperation
    public LicenseActivationResponse insertActivationCode(@RequiredPermission(operation = AuthorizedOperation.UPDATE) @Named("companyId") ByteString companyId,
        String activationCode) {
        LicenseActivationResult licenseActivationResult = licenseActivationService.analyzeAndActivate(companyId, session.user(), activationCode);
        String newWalletKey = licenseActivationResult.getWalletKey();
        Optional<String> currentWalletKey = productLicenseService.getExternalLicenseId(companyId);
        productLicenseService.downloadLicensesOrThrowException(companyId, currentWalletKey.orElse(null), newWalletKey,
            licenseActivationResult.activatedUsingActivationCode());
        // A different existing key means the company would switch wallets. The decision goes to
        // isAutomaticWalletKeyReplaceAllowed, which returns false, so the conflict lists current
        // usage and the new key's licenses and the caller can confirm through replaceWalletKey.
        if (currentWalletKey.isPresent() && !newWalletKey.equals(currentWalletKey.get())) {
            List<ProductLicenseUsage> currentUsage = productLicenseService.getLicenseUsage(companyId);
            Collection<ProductLicense> newLicenses = productLicenseService.getLicensesByExternalId(companyId, newWalletKey, true);
            if (isAutomaticWalletKeyReplaceAllowed(currentUsage, newLicenses)) {
                return replaceWalletKey(companyId, currentWalletKey.get(), newWalletKey);
            } else {
                return conflict(currentWalletKey.get(), currentUsage, newWalletKey, newLicenses);
            }
        } else {
            // With no key yet, the new key is associated and status refreshed. If the same key was
            // entered again, nothing changes and activation is reported with both keys equal.
            if (!currentWalletKey.isPresent()) {
                productLicenseService.associate(newWalletKey, companyId);

                // refresh licensing and trial status now that the wallet key is associated
                licenseChecker.updateLicensingAndTrialStatus(companyId);
            }
            return activated(currentWalletKey.orElse(null), newWalletKey);
        }
    }

    /**
     * Follows the same analyze, download and branch steps as insertActivationCode. On a key
     * mismatch it does not report a conflict; it returns a side-by-side comparison of current and
     * new subscriptions, marked as not activated.
     */
    @ServiceOperation
    public LicenseComparisonResponse compareOrActivate(@RequiredPermission(operation = AuthorizedOperation.UPDATE) @Named("companyId") ByteString companyId,
        String activationCode) {
        LicenseActivationResult licenseActivationResult = licenseActivationService.analyzeAndActivate(companyId, session.user(), activationCode);
        String newWalletKey = licenseActivationResult.getWalletKey();
        Optional<String> currentWalletKey = productLicenseService.getExternalLicenseId(companyId);
        productLicenseService.downloadLicensesOrThrowException(companyId, currentWalletKey.orElse(null), newWalletKey,
            licenseActivationResult.activatedUsingActivationCode());
        if (currentWalletKey.isPresent() && !newWalletKey.equals(currentWalletKey.get())) {
            List<ProductLicenseUsage> currentUsage = productLicenseService.getLicenseUsage(companyId);
            Collection<ProductLicense> newLicenses = productLicenseService.getLicensesByExternalId(companyId, newWalletKey, true);

            List<SubscriptionResource> currentSubscriptions = StreamEx.of(currentUsage)
                .map(licenseUsage -> SubscriptionResource.used(licenseUsage, getContainerDetails(licenseUsage.getLicenses())))
                .toList();

            // New licenses are split into trial and paid groups per license product, so one
            // product can appear twice in newSubscriptions. Trial entries are listed before paid
            // ones.
            Map<LicenseProduct, List<ProductLicense>> newTrialLicensesByProduct =
                StreamEx.of(newLicenses)
                    .filter(ProductLicense::isTrial)
                    .groupingBy(ProductLicense::getLicenseProduct);

            Map<LicenseProduct, List<ProductLicense>> newPaidLicensesByProduct =
                StreamEx.of(newLicenses)
                    .remove(ProductLicense::isTrial)
                    .groupingBy(ProductLicense::getLicenseProduct);

            List<SubscriptionResource> newSubscriptions =
                EntryStream.of(newTrialLicensesByProduct)
                    .map(entry -> SubscriptionResource.notUsed(entry.getKey(), true, getContainerDetails(entry.getValue())))
                    .append(EntryStream.of(newPaidLicensesByProduct)
                        .map(entry -> SubscriptionResource.notUsed(entry.getKey(), false, getContainerDetails(entry.getValue()))))
                    .toList();

            LicenseComparisonResource currentSubscriptionsResource = new LicenseComparisonResource(currentWalletKey.get(), currentSubscriptions);
            LicenseComparisonResource newSubscriptionsResource = new LicenseComparisonResource(newWalletKey, newSubscriptions);
            return LicenseComparisonResponse.notActivated(currentSubscriptionsResource, newSubscriptionsResource);
        } else {
            if (!currentWalletKey.isPresent()) {
                productLicenseService.associate(newWalletKey, companyId);

                // refresh licensing and trial status now that the wallet key is associated
                licenseChecker.updateLicensingAndTrialStatus(companyId);
            }

            return LicenseComparisonResponse.activated(newWalletKey);
        }
    }

    /**
     * Produces one container detail per license in iteration order, asking the license service
     * separately for each license's auto-renewal flag.
     */
    private List<ContainerDetail> getContainerDetails(Collection<ProductLicense> licenses) {
        return StreamEx.of(licenses)
            .map(license -> fromProductLicense(license, productLicenseService.isAutoRenewal(license)))
            .toList();
    }

    private boolean isAutomaticWalletKeyReplaceAllowed(List<ProductLicenseUsage> currentUsage, Collection<ProductLicense> newLicenses) {
        // automatic replacement without confirmation is currently never allowed
        return false;
    }

    /**
     * Explicit key switch after a conflict. It requires an existing key, downloads the new key's
     * licenses with the activation-code flag false, and then swaps the association.
     */
    @ServiceOperation
    public LicenseActivationResponse replaceWalletKey(@RequiredPermission(operation = AuthorizedOperation.UPDATE) @Named("companyId") ByteString companyId,
        String newWalletKey) {
        Optional<String> currentWalletKey = productLicenseService.getExternalLicenseId(companyId);
        if (!currentWalletKey.isPresent()) {
            throw new BusinessConsoleException("No wallet key associated with company. Use ProductLicenseWS.insertActivationCode instead.");
        }
        productLicenseService.downloadLicensesOrThrowException(companyId, currentWalletKey.get(), newWalletKey, false);
        return replaceWalletKey(companyId, currentWalletKey.get(), newWalletKey);
    }

    /**
     * The old association is removed before the new one is added. If adding fails with
     * BusinessConsoleException, the old key is re-associated and the exception rethrown. Other
     * exception types propagate without that restore.
     */
    private LicenseActivationResponse replaceWalletKey(ByteString companyId, String currentWalletKey, String newWalletKey) {
        productLicenseService.removeAssociation(currentWalletKey, companyId);
        try {
            productLicenseService.associate(newWalletKey, companyId);
        } catch (BusinessConsoleException e) {
            LOGGER.info("Unable to associate new wallet key [{}]. We'll try to put back the old one [{}]", newWalletKey, currentWalletKey, e);
            productLicenseService.associate(currentWalletKey, companyId);
            throw e; // let the failure propagate
        }
        return activated(currentWalletKey, newWalletKey);
    }

    @ServiceOperation
    public Boolean checkAvailabilityLicense(@RequiredPermission(operation = AuthorizedOperation.UPDATE) @Named("companyId") ByteString companyId) {
        // Reports availability as true when the license service returns at least one licensed
        // product for the company.
        return !productLicenseService.getLicensedProducts(companyId, true).isEmpty();
    }
}
