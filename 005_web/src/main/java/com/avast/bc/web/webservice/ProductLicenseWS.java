/*
 * Works out a company's licence state for display: an active all-stations trial, a paid licence
 * with more seats in use than allowed, a licence that expires within a configured number of days,
 * or none of these. A running all-stations trial wins and ends the check at once; otherwise the
 * company's licence usage list is loaded and each paid all-stations entry is checked for seat
 * overuse, then for licences that still carry used seats and expire soon. The soonest such expiry
 * across all entries is kept, and overuse takes priority over it when the status is chosen. Time
 * comes from the injected Clock and the notification window from WebSettings.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.model.ProductLicense;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.config.settings.WebSettings;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.ProductLicenseUsageWrapper;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class ProductLicenseWS {

    private final ProductLicenseService productLicenseService;
    private final Clock clock;
    private final TrialService trialService;

    private final WebSettings webSettings;

    @Inject
    public ProductLicenseWS(ProductLicenseService productLicenseService, Clock clock, TrialService trialService, WebSettings webSettings) {
        this.productLicenseService = productLicenseService;
        this.clock = clock;
        this.trialService = trialService;
        this.webSettings = webSettings;
    }

    @ServiceOperation
    public ProductLicenseUsageWrapper getLicenseUsage(@RequiredPermission(operation = AuthorizedOperation.READ) @Named("companyId") ByteString companyId) {

        ProductLicenseUsageWrapper wrapper = new ProductLicenseUsageWrapper();

        // State gathered by the loop below: whether an overused paid product was found and which
        // one, and the soonest-expiring licence seen so far.
        boolean hasExpiredLicense = false;
        ProductCode productCode = null;
        Optional<ProductLicense> maybeFirstExpiringProductLicenseInNextTime = Optional.empty();

        // Read once here for the days-to-expiry calculation; getFirstExpiringLicense reads the
        // clock again on its own.
        long currentTime = clock.millis();

        // Only the first all-stations trial is considered; an expired trial does not stop the
        // method and falls through to the licence checks.
        Optional<Trial> maybeTrial = trialService.getTrials(companyId).stream()
                .filter(oneTrial -> oneTrial.getProductCode().isAllStations())
                .findFirst();

        if (maybeTrial.isPresent()) {
            Trial trial = maybeTrial.get();

            if (!trial.isExpired()) {
                wrapper.setLicenseStatus(ProductLicenseUsageWrapper.LICENSE_STATUS.TRIAL);
                wrapper.setDaysToExpireLicense(trial.remainingDays());
                wrapper.setTrialInfo(trial);

                return wrapper;
            }
        }

        // The usage list is set on the wrapper only when no active trial was found; the trial
        // branch returns without it.
        List<ProductLicenseUsage> productLicenseUsageList = productLicenseService.getLicenseUsage(companyId);

        wrapper.setProductLicenseUsages(productLicenseUsageList);

        for (ProductLicenseUsage productLicenseUsage : productLicenseUsageList) {
            // Free products and products that are not all-stations are skipped, so neither overuse
            // nor expiry is reported for them.
            if (!productLicenseUsage.getProductCode().isPaid() || !productLicenseUsage.getProductCode().isAllStations()) {
                continue;
            }

            int maxSeats = productLicenseUsage.getMaxSeats();
            int usedSeats = productLicenseUsage.getSeatsUsed();

            // The comparison is strict, so using exactly the licensed seats is fine; with 10 max
            // seats and 11 used, the product is reported as expired and the loop stops, leaving
            // later entries unchecked.
            if (maxSeats < usedSeats) {
                hasExpiredLicense = true;
                productCode = productLicenseUsage.getProductCode();

                break;
            }

            Optional<ProductLicense> maybeFirstExpiringLicense = getFirstExpiringLicense(productLicenseUsage);

            if (maybeFirstExpiringLicense.isPresent()) {
                ProductLicense firstExpiratingLicense = maybeFirstExpiringLicense.get();

                // Keeps the licence with the smallest expiration timestamp across all usage
                // entries processed so far.
                if (!maybeFirstExpiringProductLicenseInNextTime.isPresent() ||
                        firstExpiratingLicense.getExpirationTimestamp() < maybeFirstExpiringProductLicenseInNextTime.get().getExpirationTimestamp()) {
                    maybeFirstExpiringProductLicenseInNextTime = maybeFirstExpiringLicense;
                }
            }
        }

        boolean willLicenseExpire = maybeFirstExpiringProductLicenseInNextTime.isPresent();

        //value has always not null value in true (if) body
        if (hasExpiredLicense) {
            wrapper.setLicenseStatus(ProductLicenseUsageWrapper.LICENSE_STATUS.LICENSE_EXPIRED);
            wrapper.setExpiredProduct(productCode);
        } else if (willLicenseExpire) {
            wrapper.setLicenseStatus(ProductLicenseUsageWrapper.LICENSE_STATUS.LICENSE_WILL_EXPIRE);
            wrapper.setExpiredProduct(maybeFirstExpiringProductLicenseInNextTime.get().getProductCode());
            // May be negative if the chosen licence has already expired, since the window includes
            // past timestamps.
            long daysInMillis = maybeFirstExpiringProductLicenseInNextTime.get().getExpirationTimestamp() - currentTime;
            // TimeUnit conversion truncates toward zero, so 36 hours left gives 1 day and 20 hours
            // gives 0. When neither branch runs, the wrapper keeps whatever status it had when
            // constructed.
            wrapper.setDaysToExpireLicense((int) TimeUnit.DAYS.convert(daysInMillis, TimeUnit.MILLISECONDS));
        }

        return wrapper;
    }

    protected long getLimitForLicenseExpirationNotification() {
        // Converts the configured number of days into milliseconds, e.g. 30 days gives
        // 2,592,000,000 ms; the result is added to the current time to form the notification
        // cut-off.
        return TimeUnit.DAYS.toMillis(webSettings.getDaysBeforeExpiringLicense());
    }

    /**
     * Assigns used seats to licences starting from the one that expires last, and reports the
     * earliest-expiring licence inside the notification window that still has seats assigned to
     * it. With 15 seats used, licence A (10 seats, 100 days left) and B (10 seats, 5 days left)
     * and a 30-day window, A takes 10 seats, B takes the remaining 5 and is returned; with only 8
     * seats used, A covers them all, the loop stops and nothing is returned.
     */
    private Optional<ProductLicense> getFirstExpiringLicense(ProductLicenseUsage productLicenseUsage) {
        int usedSeats = productLicenseUsage.getSeatsUsed();

        long currentTime = clock.millis();

        long daysBeforeExpirationPoint = currentTime + getLimitForLicenseExpirationNotification();

        long latestExpirationTimestamp = Long.MAX_VALUE;

        ProductLicense firstExpiringProductLicense = null;

        // Sorted by expiration descending, so later-expiring licences absorb used seats first.
        List<ProductLicense> productLicenses = productLicenseUsage.getLicenses().stream()
                .sorted((o1, o2) -> Long.compare(o2.getExpirationTimestamp(), o1.getExpirationTimestamp()))
                .collect(Collectors.toList());

        for (ProductLicense productLicense : productLicenses) {
            if (productLicense.getExpirationTimestamp() < daysBeforeExpirationPoint && productLicense.getExpirationTimestamp() < latestExpirationTimestamp) {
                // A licence is recorded only while some used seats remain uncovered; each later
                // match overwrites it, so the last match, the earliest expiring one, is returned.
                if (usedSeats > 0) {
                    firstExpiringProductLicense = productLicense;
                }
            }

            usedSeats -= productLicense.getSeats();

            // Stops once the seats are over-covered; at exactly zero the loop goes on, but no
            // further licence can be recorded.
            if (usedSeats < 0) {
                break;
            }
        }

        return Optional.ofNullable(firstExpiringProductLicense);
    }
}
