/*
 * Routes trial operations to the up-front or pay-as-you-go implementation, reading the company's
 * billing setup afresh on every call. Any other billing model throws BusinessConsoleException.
 * Read-only queries skip the dispatch and go straight to the DAO and the factory, so they return
 * trials whatever the company's billing model. The external-license variant of startTrial passes
 * the license only to the up-front path and drops it for pay-as-you-go.
 */
package com.avast.bc.billing.trial.impl;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.impl.dao.TrialDao;
import com.avast.bc.billing.trial.impl.dao.TrialFactory;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialAvailability;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.StationProductChange;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class TrialServiceImpl implements TrialService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TrialServiceImpl.class);
    private final BillingSetupService billingSetupService;
    private final UpfrontBillingTrial upfrontBillingTrial;
    private final PayAsYouGoTrial payAsYouGoTrial;
    private final TrialDao trialDao;
    private final TrialFactory trialFactory;

    @Inject
    public TrialServiceImpl(BillingSetupService billingSetupService,
                            UpfrontBillingTrial upfrontBillingTrial,
                            PayAsYouGoTrial payAsYouGoTrial,
                            TrialDao trialDao,
                            TrialFactory trialFactory) {
        this.billingSetupService = billingSetupService;
        this.upfrontBillingTrial = upfrontBillingTrial;
        this.payAsYouGoTrial = payAsYouGoTrial;
        this.trialDao = trialDao;
        this.trialFactory = trialFactory;
    }

    @Override
    public boolean startTrial(ByteString companyId, ProductCode productCode, long businessDate, String externalLicense) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        switch (billingSetup.getBillingModel()) {
            case UP_FRONT:
                return upfrontBillingTrial.startTrial(companyId, productCode, businessDate, externalLicense);
            case PAY_AS_YOU_GO:
                return payAsYouGoTrial.startTrial(companyId, productCode, businessDate);
            default:
                throw new BusinessConsoleException("Unsupported billing model " + billingSetup.getBillingModel());
        }
    }

    @Override
    public boolean startTrial(ByteString companyId, ProductCode productCode, long businessDate) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        switch (billingSetup.getBillingModel()) {
            case UP_FRONT:
                return upfrontBillingTrial.startTrial(companyId, productCode, businessDate);
            case PAY_AS_YOU_GO:
                return payAsYouGoTrial.startTrial(companyId, productCode, businessDate);
            default:
                throw new BusinessConsoleException("Unsupported billing model " + billingSetup.getBillingModel());
        }
    }

    @Override
    public boolean hasActiveTrial(ByteString companyId, ProductCode productCode) {
        Preconditions.checkNotNull(companyId, "companyId");
        Preconditions.checkNotNull(productCode, "productCode");

        Optional<DbTrial> trial = trialDao.getByCompanyAndProduct(companyId, productCode);

        return trial.isPresent() && trial.get().isActive(Instant.now().toEpochMilli());
    }

    @Override
    public Set<ProductCode> getActiveTrials(ByteString companyId) {
        Set<ProductCode> productsWithTrial = getTrials(companyId)
                .stream()
                .filter(t -> !t.isExpired())
                .map(Trial::getProductCode)
                .collect(Collectors.toSet());
        return productsWithTrial;
    }

    @Override
    public List<Trial> updateTrials(CompanyDetail company, List<ProductCode> requestedTrials, List<StationProductChange> productChanges, long businessDate) {
        // Here the setup is looked up from the CompanyDetail object itself rather than from a
        // company id.
        BillingSetup billingSetup = billingSetupService.getBillingSetup(company);
        switch (billingSetup.getBillingModel()) {
            case UP_FRONT:
                return upfrontBillingTrial.updateTrials(company, requestedTrials, productChanges, businessDate);
            case PAY_AS_YOU_GO:
                return payAsYouGoTrial.updateTrials(company, requestedTrials, productChanges, businessDate);
            default:
                throw new BusinessConsoleException("Unsupported update of trial for billing model " + billingSetup.getBillingModel());
        }
    }

    @Override
    public boolean endFinishedTrials(ByteString companyId) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        switch (billingSetup.getBillingModel()) {
            case UP_FRONT:
                return upfrontBillingTrial.endFinishedTrial(companyId);
            case PAY_AS_YOU_GO:
                return payAsYouGoTrial.endFinishedTrial(companyId);
            default:
                throw new BusinessConsoleException("Unsupported billing model " + billingSetup.getBillingModel());
        }
    }

    @Override
    public List<Trial> getTrials(ByteString companyId) {
        List<DbTrial> dbTrials = trialDao.getByCompany(companyId);
        List<Trial> trialList = dbTrials.stream()
                .map(trialFactory::fromDb)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
        return trialList;
    }

    @Override
    public Optional<Trial> getTrial(ByteString companyId, ProductCode productCode) {
        Optional<DbTrial> maybeTrial = trialDao.getByCompanyAndProduct(companyId, productCode);
        return maybeTrial.flatMap(trialFactory::fromDb);
    }

    @Override
    public Map<ProductCode, TrialAvailability> getAvailableTrials(ByteString companyId) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        switch (billingSetup.getBillingModel()) {
            case UP_FRONT:
                return upfrontBillingTrial.getAvailableTrials(companyId);
            case PAY_AS_YOU_GO:
                return payAsYouGoTrial.getAvailableTrials(companyId);
            default:
                throw new BusinessConsoleException("Unsupported trial availability request for billing model " + billingSetup.getBillingModel());
        }
    }

}
