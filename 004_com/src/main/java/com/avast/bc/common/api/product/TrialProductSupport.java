package com.avast.bc.common.api.product;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Utility class with support for trial products
 */
@Named
public class TrialProductSupport {

    private CompanyDao companyDao;

    @Inject
    public TrialProductSupport(CompanyDao companyDao) {
        this.companyDao = companyDao;
    }

    /**
     * Returns active trial product for given company.
     *
     * @param companyId Company id
     * @param productCode Product code for trial
     * @return Trial product if present and active
     */
    public Optional<DbTrial> getTrialProduct(ByteString companyId, ProductCode productCode) {
        Company.checkCompanyId(companyId);
        Preconditions.checkArgument(productCode != null, "ProductCode must not be null");

        // The first active, unexpired trial whose product code is the same instance (==) wins;
        // later matches are ignored.
        for (DbTrial trial : getActualTrialProducts(companyId)) {
            if (trial.getProductCode() != productCode) {
                continue;
            }

            return Optional.of(trial);
        }
        return Optional.absent();
    }

    /**
     * Returns not expired active trials of given company.
     *
     * @param companyId Company id
     * @return Iterable trial products
     */
    public Iterable<DbTrial> getActualTrialProducts(ByteString companyId) {
        Collection<DbTrial> result = new ArrayList<>();

        for (DbTrial trial : getTrialHistory(companyId)) {
            // Inactive or expired trials are left out, so an empty result means no current trial.
            if (!trial.isActive() || trial.isExpired()) {
                continue;
            }
            result.add(trial);
        }
        return result;
    }

    private Iterable<DbTrial> getTrialHistory(ByteString companyId) {
        Company.checkCompanyId(companyId);
        CompanyDetail companyDetail = companyDao.getDetail(companyId);
        // Copies the trials so callers iterate a separate list, not the detail's own collection.
        return new ArrayList<>(companyDetail.getTrials());
    }

    /**
     * Checks whether {@code station} has initialized trial product by {@code productCode} in the
     * {@code station.}
     *
     * @param station Station
     * @param productCode Product code
     * @return Whether StationProduct is present and active for {@code station} and contains
     *         {@code productCode}
     */
    public boolean hasTrialProduct(StationView station, ProductCode productCode) {
        // The station must carry the product itself; a company trial alone is not enough.
        if (!station.hasProduct(productCode)) {
            return false;
        }
        return getTrialProduct(station.getCompanyId(), productCode).isPresent();
    }

    /**
     * Returns true when company has specified trial active and not expired.
     */
    public boolean hasTrial(ByteString companyId, ProductCode productCode) {
        Optional<DbTrial> maybeTrial = getTrialProduct(companyId, productCode);
        return maybeTrial.isPresent();
    }

    /**
     * Returns true when company has never had specified trial.
     */
    public boolean isTrialAvailable(ByteString companyId, ProductCode productCode) {
        // Any past trial with this code makes it unavailable, including inactive or expired ones.
        for (DbTrial trial : getTrialHistory(companyId)) {
            if (trial.getProductCode() == productCode) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns number of stations of specified platforms contained in {@code stations} when company has the trial.
     */
    public int getTrialCount(ByteString companyId, ProductCode productCode, List<StationView> stations,
            StationPlatform... platforms) {

        // Without an active trial the count is 0, whatever the stations are.
        if (!hasTrial(companyId, productCode)) {
            return 0;
        }

        // With no platforms given the list is empty and every station is skipped. Example:
        // stations on A, A, B with platform A give 2.
        Collection<StationPlatform> platformsCollection = Arrays.asList(platforms);
        int stationCount = 0;
        for (StationView station : stations) {
            if (!platformsCollection.contains(station.getPlatform())) {
                continue;
            }
            stationCount++;
        }

        return stationCount;
    }

    /**
     * Returns remaining days of trial
     */
    public Optional<Integer> getTrialRemainingDays(ByteString companyId, ProductCode productCode) {
        Optional<DbTrial> maybeTrial = getTrialProduct(companyId, productCode);
        if (!maybeTrial.isPresent()) {
            return Optional.absent();
        }
        DbTrial trial = maybeTrial.get();
        // The day count comes from the trial itself; absent means no active trial.
        return Optional.of(trial.remainingDays());
    }

}
