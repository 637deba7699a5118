/*
 * Builds in-memory Trial objects from stored trial records as of a given moment. Only ACTIVE
 * records yield a Trial, and any other state gives an empty Optional. The phase is BASE while base
 * time remains or no additional days exist; otherwise it is EXTENDED, and the end time includes
 * the additional millis. For example, with a start at day 0, a 10-day length and 5 additional
 * days, day 4 gives BASE ending at day 10, and day 12 gives EXTENDED ending at day 15.
 */
package com.avast.bc.billing.trial.impl.dao;

import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialPhase;
import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.db.TrialState;

import java.time.Clock;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TrialFactory {

    private final Clock clock;

    @Inject
    public TrialFactory(Clock clock) {
        this.clock = clock;
    }

    /**
     * Evaluates the record against the injected clock's current time.
     */
    public Optional<Trial> fromDb(DbTrial dbTrial) {
        return fromDb(dbTrial, clock.millis());
    }

    public Optional<Trial> fromDb(DbTrial dbTrial, long currentTimestamp) {
        Trial trial = null;
        if(dbTrial.getState() == TrialState.ACTIVE) {
            TrialPhase trialPhase;
            long endTime;
            if(isInBaseTrialPeriod(dbTrial, currentTimestamp)) {
                trialPhase = TrialPhase.BASE;
                endTime = dbTrial.getStartTime() + dbTrial.getLengthInMillis();
            } else {
                trialPhase = TrialPhase.EXTENDED;
                endTime = dbTrial.getStartTime() + dbTrial.getLengthInMillis() + dbTrial.getAdditionalMillis();
            }
            trial = new Trial(dbTrial.getProductCode(), endTime, trialPhase, currentTimestamp);

        }
        return Optional.ofNullable(trial);
    }

    private boolean isInBaseTrialPeriod(DbTrial dbTrial, long currentTimestamp) {
        // Clamping at zero makes a past base end read as no time left; a record without additional
        // days stays BASE even after its base end, so its end time never includes the additional
        // millis.
        long remainingBasePeriod = Math.max(dbTrial.getStartTime() + dbTrial.getLengthInMillis() - currentTimestamp, 0);
        return remainingBasePeriod > 0 || dbTrial.getAdditionalDays() <= 0;
    }
}
