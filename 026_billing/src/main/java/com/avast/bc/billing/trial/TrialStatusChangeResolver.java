package com.avast.bc.billing.trial;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.event.TrialEvent;
import com.avast.bc.billing.trial.event.TrialExpiredEvent;
import com.avast.bc.billing.trial.event.TrialFinishedEvent;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialState;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Optional;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

@Component
class TrialStatusChangeResolver {
    private final Clock clock;

    TrialStatusChangeResolver(Clock clock) {
        this.clock = clock;
    }

    /**
     * Determines whether the trial status should be changed to reflect new license.
     *
     * @param trialActive      previous activity status of the trial (on the corresponding product edition)
     * @param sameWalletKey    whether the last state change referenced the same license key as the one incoming
     * @param relatedLicense   related license. Can be <code>null</code>
     * @return the type of status change to be performed, if any
     */
    Optional<StateChangeReason> resolveChange(boolean trialActive, boolean sameWalletKey, @Nullable ProductLicense relatedLicense) {
        //Only consider an active license when managing trials
        boolean licenseIsActive = relatedLicense != null && relatedLicense.getExpiration().isAfter(clock.instant());
        // A license counts as active only if it is present and expires strictly after the clock's
        // current instant; an expiration equal to now counts as expired.
        if (licenseIsActive) {
            boolean licenseIsTrial = relatedLicense.isTrial();
            return handleActiveLicense(trialActive, sameWalletKey, licenseIsTrial);
        }

        // With no active license, an active trial expires and an inactive one stays unchanged.
        return trialActive ? Optional.of(StateChangeReason.EXPIRED) : Optional.empty();
    }

    private Optional<StateChangeReason> handleActiveLicense(boolean trialActive, boolean sameWalletKey, boolean licenseIsTrial) {
        if (trialActive) {
            // An active paid license ends an active trial; an active trial license leaves it as
            // is, and the wallet key plays no role here.
            return !licenseIsTrial ? Optional.of(StateChangeReason.SWITCH_TO_PAID) : Optional.empty();
        } else {//trial is not active
            // An expired trial is revived only by an active trial license under the wallet key
            // recorded on the trial, so a trial license from another wallet cannot reactivate it.
            return licenseIsTrial && sameWalletKey ? Optional.of(StateChangeReason.EXPIRED_ACTIVATED) : Optional.empty();
        }
    }

    enum StateChangeReason {
        SWITCH_TO_PAID(TrialState.EXPIRED) {
            @Override
            public Optional<TrialEvent> createRelatedEvent(ByteString companyId, Trial trial) {
                return Optional.of(new TrialFinishedEvent(companyId, trial, BillingModel.UP_FRONT));
            }
        },
        EXPIRED(TrialState.EXPIRED) {
            @Override
            public Optional<TrialEvent> createRelatedEvent(ByteString companyId, Trial trial) {
                return Optional.of(new TrialExpiredEvent(companyId, trial, BillingModel.UP_FRONT));
            }
        },
        /**
         * Reactivation uses the default createRelatedEvent, so no event is published for it.
         */
        EXPIRED_ACTIVATED(TrialState.ACTIVE);

        private final TrialState resultState;

        StateChangeReason(TrialState resultState) {
            this.resultState = resultState;
        }

        public TrialState getResultState() {
            return resultState;
        }

        /**
         * Default for constants without an override: the state changes but nothing is published.
         */
        public Optional<TrialEvent> createRelatedEvent(ByteString companyId, Trial trial) {
            return Optional.empty();
        }
    }
}
