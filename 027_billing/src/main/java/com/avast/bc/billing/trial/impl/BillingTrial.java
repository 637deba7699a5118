/*
 * Provides the shared lifecycle steps for one billing model's trials, which subclasses call to
 * create, skip, extend, finish, expire, suspend, resume or cancel a company's trial for a product.
 * Each change reads or writes DbTrial rows through TrialDao, which looks trials up by company and
 * product. Most steps then publish a matching event on the EventBus, stamped with this instance's
 * billing model. TrialFactory turns stored rows into Trial views against a business date.
 * checkTrialAllowed refuses a new trial whenever any record already exists for the product, so a
 * trial can be used only once.
 */
package com.avast.bc.billing.trial.impl;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.event.TrialExpiredEvent;
import com.avast.bc.billing.trial.event.TrialFinishedEvent;
import com.avast.bc.billing.trial.event.TrialPeriodExtendedEvent;
import com.avast.bc.billing.trial.event.TrialResumedEvent;
import com.avast.bc.billing.trial.event.TrialStartedEvent;
import com.avast.bc.billing.trial.event.TrialSuspendedEvent;
import com.avast.bc.billing.trial.impl.dao.TrialDao;
import com.avast.bc.billing.trial.impl.dao.TrialFactory;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.db.TrialState;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BillingTrial {

    private static final Logger LOGGER = LoggerFactory.getLogger(BillingTrial.class);

    private final TrialDao trialDao;
    private final TrialFactory trialFactory;
    private final EventBus eventBus;
    /**
     * Billing model stamped on every event this instance publishes.
     */
    private final BillingModel billingModel;

    public BillingTrial(TrialDao trialDao, TrialFactory trialFactory, EventBus eventBus, BillingModel billingModel) {
        this.trialDao = trialDao;
        this.trialFactory = trialFactory;
        this.eventBus = eventBus;
        this.billingModel = billingModel;
    }

    /**
     * Creates the row before publishing, so listeners can find it stored; the event's Trial is
     * built at startTimestamp, and get() throws NoSuchElementException if the factory returns
     * empty.
     */
    protected DbTrial storeNewTrialStart(ByteString companyId, ProductCode productCode, long startTimestamp, int lengthDays) {
        final DbTrial newTrial = storeTrial(companyId, productCode, startTimestamp, lengthDays, TrialState.ACTIVE);
        eventBus.publish(new TrialStartedEvent(companyId, trialFactory.fromDb(newTrial, startTimestamp).get(), billingModel));

        return newTrial;
    }

    /**
     * Stores a zero-length SKIPPED row without an event; since a record now exists,
     * checkTrialAllowed refuses any later trial for this product.
     */
    protected DbTrial skipTrial(ByteString companyId, ProductCode productCode, long startTimestamp) {
        return storeTrial(companyId, productCode, startTimestamp, 0, TrialState.SKIPPED);
    }

    private DbTrial updateTrialState(DbTrial trial, TrialState trialState) {
        trial.setState(trialState);

        return trialDao.update(trial);
    }

    /**
     * Updates the state only if a trial is found; returns false, changing nothing, when the
     * company has no trial for the product.
     */
    private boolean updateTrialState(ByteString companyId, ProductCode productCode, TrialState trialState) {
        final Optional<DbTrial> trial = trialDao.getByCompanyAndProduct(companyId, productCode);

        trial.ifPresent(t -> {
            updateTrialState(t, trialState);
        });

        return trial.isPresent();
    }

    /**
     * Adds to the stored extra days instead of replacing them, e.g. 5 stored plus 10 gives 15.
     * Throws BusinessConsoleException if no trial exists or its stored state is not ACTIVE; no
     * event is published here.
     */
    protected void addAdditionalDays(ByteString companyId, ProductCode productCode, int additionalDays) {
        var trial = trialDao.getByCompanyAndProduct(companyId, productCode).orElseThrow(() -> new BusinessConsoleException(
                String.format("Cannot add addition trial days, trial not found for company [%s] and product [%s].", UUIDByteStringMapper.byteStringToUUID(companyId), productCode)));

        if (trial.getState() != TrialState.ACTIVE) {
            throw new BusinessConsoleException(
                    String.format("Cannot add addition trial days, trial is not active for company [%s] and product [%s].", UUIDByteStringMapper.byteStringToUUID(companyId), productCode));
        }

        trial.setAdditionalDays(trial.getAdditionalDays() + additionalDays);

        trialDao.update(trial);
    }

    /**
     * Returns the same object that was passed to create.
     */
    private DbTrial storeTrial(ByteString companyId, ProductCode product, long timestamp, int lengthDays, TrialState state) {
        final DbTrial trial = new DbTrial();
        trial.setCompanyId(companyId);
        trial.setProductCode(product);
        trial.setLengthInDays(lengthDays);
        trial.setStartTime(timestamp);
        trial.setState(state);

        trialDao.create(trial);

        return trial;
    }

    /**
     * Maps every stored trial of the company to a Trial at businessDate and keeps only those for
     * which TrialFactory.fromDb returns a value, so any narrowing to active trials happens in the
     * factory.
     */
    protected List<Trial> loadActiveTrials(ByteString companyId, long businessDate) {

        final List<DbTrial> allTrials = trialDao.getByCompany(companyId);

        return allTrials.stream()
                .map(t -> trialFactory.fromDb(t, businessDate))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * True only when the company has no trial record for this product; any existing record, active
     * at businessDate or not, gives false, and the two cases differ only in the warning logged.
     */
    protected boolean checkTrialAllowed(ByteString companyId, ProductCode productCode, long businessDate) {
        //check if trial was already active in the past, we cannot allow again
        final Optional<DbTrial> existingTrial = trialDao.getByCompanyAndProduct(companyId, productCode);
        if (existingTrial.isPresent()) {
            if (existingTrial.get().isActive(businessDate)) {
                LOGGER.warn("Trying to start trial for product [{}] that is already active. It will be ignored.", productCode.name());
                return false;
            } else {
                LOGGER.warn("Trying to start trial for product [{}] that was already used in the past. You can try trial only once.", productCode.name());
                return false;
            }
        }

        return true;
    }

    /**
     * Every stored row for the company, whatever its state.
     */
    protected List<DbTrial> getTrialHistory(ByteString companyId) {
        return trialDao.getByCompany(companyId);
    }

    /**
     * The days are added first, so a missing or non-active trial throws before any event; the
     * event carries the Trial argument as given, not reloaded after the update.
     */
    protected void extendTrial(ByteString companyId, Trial trial, int additionalTrialDays) {
        LOGGER.debug("Extending trial for product [{}] in company [{}] by [{}] additional days.", trial.getProductCode(), UUIDByteStringMapper.byteStringToUUID(companyId), additionalTrialDays);
        addAdditionalDays(companyId, trial.getProductCode(), additionalTrialDays);
        eventBus.publish(new TrialPeriodExtendedEvent(companyId, trial, billingModel, additionalTrialDays));
    }

    /**
     * The boolean from the state update is not checked, so TrialFinishedEvent is published even
     * when no stored trial was found.
     */
    protected void finishTrial(ByteString companyId, Trial trial) {
        LOGGER.debug("Finishing trial for product [{}] in company [{}]", trial.getProductCode(), UUIDByteStringMapper.byteStringToUUID(companyId));

        updateTrialState(companyId, trial.getProductCode(), TrialState.FINISHED);

        eventBus.publish(new TrialFinishedEvent(companyId, trial, billingModel));
    }

    /**
     * As with finishTrial, TrialExpiredEvent is published whether or not a stored trial was found
     * to mark EXPIRED.
     */
    protected void expireTrial(ByteString companyId, Trial trial) {
        LOGGER.debug("Expiring trial for product [{}] in company [{}]", trial.getProductCode(), UUIDByteStringMapper.byteStringToUUID(companyId));

        updateTrialState(companyId, trial.getProductCode(), TrialState.EXPIRED);

        eventBus.publish(new TrialExpiredEvent(companyId, trial, billingModel));
    }

    /**
     * Marks the trial as suspended and publishes a {@link TrialSuspendedEvent}.
     */
    protected void suspendTrial(DbTrial dbTrial) {
        LOGGER.debug("Suspending trial for product [{}] in company [{}]", dbTrial.getProductCode(), UUIDByteStringMapper.byteStringToUUID(dbTrial.getCompanyId()));

        // Built before the state change, so the event carries the trial as it was before
        // suspension; get() throws if the factory returns empty.
        Trial trial = trialFactory.fromDb(dbTrial).get();

        updateTrialState(dbTrial, TrialState.SUSPENDED);

        eventBus.publish(new TrialSuspendedEvent(dbTrial.getCompanyId(), trial, billingModel));
    }

    /**
     * This operation is intended to resume suspended trial, active again.
     */
    protected void resumeTrial(DbTrial dbTrial) {
        LOGGER.debug("Resuming trial for product [{}] in company [{}]", dbTrial.getProductCode(), UUIDByteStringMapper.byteStringToUUID(dbTrial.getCompanyId()));

        updateTrialState(dbTrial, TrialState.ACTIVE);

        // Built after the entity was set to ACTIVE, the reverse of the order in suspendTrial.
        Trial trial = trialFactory.fromDb(dbTrial).get();

        eventBus.publish(new TrialResumedEvent(dbTrial.getCompanyId(), trial, billingModel));
    }

    /**
     * Marks the trial as cancelled; no event is published.
     */
    protected void cancelTrial(DbTrial dbTrial) {
        LOGGER.debug("Cancelling trial for product [{}] in company [{}]", dbTrial.getProductCode(), UUIDByteStringMapper.byteStringToUUID(dbTrial.getCompanyId()));

        updateTrialState(dbTrial, TrialState.CANCELLED);
    }
}
