package com.avast.bc.billing.trial;

import com.avast.bc.billing.trial.impl.dao.TrialDao;
import com.avast.bc.billing.trial.model.DbTrial;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.product.model.ProductEdition;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

/**
 * Public API for accessing trials.
 */
@Named
public class TrialService {
    private final TrialDao trialDao;
    private final CompanyServicesService companyServicesService;

    @Inject
    public TrialService(TrialDao trialDao, CompanyServicesService companyServicesService) {
        this.trialDao = trialDao;
        this.companyServicesService = companyServicesService;
    }

    /**
     * @param companyId id of company for which to fetch trials
     * @return all <b>active</b> trials offered for the company (might be empty)
     */
    public List<Trial> getTrials(ByteString companyId) {
        // The DAO returns inactive trials too, so they are filtered out here; a company whose
        // trials have all expired gets an empty list.
        var dbTrials = trialDao.getByCompany(companyId);
        return StreamEx.of(dbTrials)
            .filter(DbTrial::isActive)
            .map(Trial::fromDbTrial)
            .toList();
    }

    /**
     * Fetches company's trial corresponding to the given product edition.
     *
     * @param companyId      id of company
     * @param productEdition product for which to fetch trial
     * @return empty, if the product is not on trial for the company
     */
    public Optional<Trial> getTrial(ByteString companyId, ProductEdition productEdition) {
        Optional<DbTrial> maybeTrial = trialDao.getByCompanyAndProductEdition(companyId, productEdition);
        return maybeTrial.filter(DbTrial::isActive).map(Trial::fromDbTrial);
    }

    /**
     * @param companyId id of company
     * @return set of all product editions the company can activate trial for
     */
    public Set<ProductEdition> getAvailableTrials(ByteString companyId) {
        // A product is offered only if supported and without any trial record, active or expired,
        // so an expired trial is never offered again.
        Set<ProductEdition> companyProducts = companyServicesService.getSupportedProducts(companyId);
        Set<ProductEdition> trialProducts = StreamEx.of(trialDao.getByCompany(companyId))
            .map(DbTrial::getProductEdition)
            .toSet();
        // Sets.difference is a live view over both sets; immutableCopy detaches the result from
        // them.
        return Sets.difference(companyProducts, trialProducts).immutableCopy();
    }

    /**
     * @param companyId      id of company
     * @param productEdition product edition
     * @return if no trial exists for the given company and product, then returns false; otherwise, returns trial's activity state
     */
    public boolean hasActiveTrial(ByteString companyId, ProductEdition productEdition) {
        // A missing trial record is reported as false, the same as an expired trial.
        return trialDao.getByCompanyAndProductEdition(companyId, productEdition)
            .map(DbTrial::isActive)
            .orElse(false);
    }

    /**
     * Same as {@link #hasActiveTrial(ByteString, ProductEdition)} for the edition that shares the
     * product group id of the given product code; a code with no such edition has no trial.
     */
    public boolean hasActiveTrial(ByteString companyId, ProductCode productCode) {
        return ProductEdition.fromProductGroupId(productCode.getProductGroupId())
            .map(edition -> hasActiveTrial(companyId, edition))
            .orElse(false);
    }
}
