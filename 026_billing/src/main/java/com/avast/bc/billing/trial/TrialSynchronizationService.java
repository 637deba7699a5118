package com.avast.bc.billing.trial;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.event.TrialExpirationIsComingEvent;
import com.avast.bc.billing.trial.event.TrialStartedEvent;
import com.avast.bc.billing.trial.impl.dao.TrialDao;
import com.avast.bc.billing.trial.model.DbTrial;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialState;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.springframework.stereotype.Service;

@Service
public class TrialSynchronizationService {
    private final TrialDao trialDao;
    private final EventBus eventBus;
    private final TrialStatusChangeResolver trialStatusChangeResolver;
    private final ProductLicenseService productLicenseService;

    public TrialSynchronizationService(TrialDao trialDao,
                                       EventBus eventBus,
                                       TrialStatusChangeResolver trialStatusChangeResolver,
                                       ProductLicenseService productLicenseService) {
        this.trialDao = trialDao;
        this.eventBus = eventBus;
        this.trialStatusChangeResolver = trialStatusChangeResolver;
        this.productLicenseService = productLicenseService;
    }

    /**
     * Updates trial states of the company's <b>all</b> product licenses identified by given wallet key.
     * <p>
     * Based on the incoming wallet key as well as on the received licenses, it alters the state of trials, or issues an event.
     * So for example, if an incoming license is a valid trial and no trial exists for the same product, a trial is started.
     * </p>
     *
     * @param companyId company ID
     * @param walletKey external wallet key under which the license(s) are held.
     */
    public void synchronizeTrials(ByteString companyId, String walletKey) {
        Collection<ProductLicense> licenses = productLicenseService.getLicensesForTrialSynchronization(companyId, walletKey);
        List<DbTrial> allTrials = trialDao.getByCompany(companyId);

        // Existing trials are handled first, and both steps use the same snapshot, so trials
        // created in updateNewTrials are not re-evaluated in this run.
        updateExistingTrials(companyId, walletKey, licenses, allTrials);
        updateNewTrials(companyId, walletKey, licenses, allTrials);
    }

    /**
     * Publishes one event per active trial; its subscribers choose the days to notify on.
     */
    public void notifyTrialExpirationIsComing(ByteString companyId) {
        StreamEx.of(trialDao.getByCompany(companyId)).filter(DbTrial::isActive)
            .forEach(it -> eventBus.publish(new TrialExpirationIsComingEvent(companyId, Trial.fromDbTrial(it), BillingModel.UP_FRONT)));
    }

    private void updateExistingTrials(ByteString companyId, String walletKey, Collection<ProductLicense> licenses, List<DbTrial> allTrials) {
        for (var dbTrial : allTrials) {
            //Note: If one product has more than one license, it is quite important to use the right one to determine how trial should be updated.
            //  Therefore, we need to make sure that the order of considering multiple licenses makes sense.
            //  In particular, we need to favour a valid license over an invalid one.
            //  Also, when there exist multiple valid licenses, they should be considered in the order: non-trial, trial.
            Optional<ProductLicense> relatedLicense = StreamEx.of(licenses)
                .filterBy(ProductLicense::getLicenseProduct, dbTrial.getLicenseProduct())
                .min(Comparator
                    .comparing(ProductLicense::isValid).reversed()//valid license goes first
                    .thenComparing(ProductLicense::isTrial)//non-trial goes before trial
                );

            // Objects.equals tolerates a null wallet key on the stored trial; it then matches only
            // a null incoming key.
            boolean sameWalletKey = Objects.equals(dbTrial.getWalletKey(), walletKey);

            Optional<TrialStatusChangeResolver.StateChangeReason> changeReason = trialStatusChangeResolver.resolveChange(dbTrial.isActive(), sameWalletKey, relatedLicense.orElse(null));
            changeReason.ifPresent(reason -> {
                dbTrial.setState(reason.getResultState());
                // When no license matches, the trial keeps its previous expiration.
                relatedLicense.ifPresent(it -> dbTrial.setExpiration(it.getExpiration()));//update expiration to the most recent value
                // The trial is persisted before the event is built, and the event's Trial reflects
                // the new state and expiration.
                trialDao.update(dbTrial);

                Trial trial = Trial.fromDbTrial(dbTrial);
                reason.createRelatedEvent(companyId, trial).ifPresent(eventBus::publish);
            });
        }
    }

    private void updateNewTrials(ByteString companyId, String walletKey, Collection<ProductLicense> licenses, List<DbTrial> allTrials) {
        //Start trials for valid trial licenses whose license product has no trial yet
        Set<LicenseProduct> knownTrials = StreamEx.of(allTrials).map(DbTrial::getLicenseProduct).toSet();
        // Any license product that already has a trial record, even an expired one, is skipped, so
        // each product gets at most one trial record. Example: trial licenses expiring in 30 and
        // 14 days for one product start a single trial with the 30-day expiration.
        StreamEx.of(licenses)
            .filter(ProductLicense::isTrial)
            .filter(ProductLicense::isValid)
            .remove(it -> knownTrials.contains(it.getLicenseProduct()))
            .reverseSorted(Comparator.comparing(ProductLicense::getExpiration))//the longest trial goes first
            .distinct(ProductLicense::getLicenseProduct)//if more than one trial of the same license product is received, only the first one is stored
            .forEach(it -> startTrial(companyId, it, walletKey));
    }

    private void startTrial(ByteString companyId, ProductLicense trialLicense, String externalLicenseId) {
        // A license product without an edition aborts the loop; trials already started in this run
        // stay created and their events stay published.
        ProductEdition productEdition = ProductEdition.forLicenseProduct(trialLicense.getLicenseProduct())
            .orElseThrow(() ->
                new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.INTERNAL_SERVER_ERROR, "No product edition for license product [" + trialLicense.getLicenseProduct().name() + "]"));

        DbTrial newTrial = new DbTrial();
        newTrial.setCompanyId(companyId);
        newTrial.setProductEdition(productEdition);
        newTrial.setLicenseProduct(trialLicense.getLicenseProduct());
        newTrial.setState(TrialState.ACTIVE);
        // This wallet key is what later synchronizations compare for sameWalletKey.
        newTrial.setWalletKey(externalLicenseId);
        newTrial.setExpiration(trialLicense.getExpiration());
        trialDao.create(newTrial);

        // Published only after the trial is created.
        eventBus.publish(new TrialStartedEvent(companyId, Trial.fromDbTrial(newTrial), BillingModel.UP_FRONT));
    }
}
