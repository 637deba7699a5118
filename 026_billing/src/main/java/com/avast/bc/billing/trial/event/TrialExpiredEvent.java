package com.avast.bc.billing.trial.event;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.google.protobuf.ByteString;

/**
 * Associated with trial expiration due to no active license remaining for it.
 */
public class TrialExpiredEvent extends TrialEvent {
    /**
     * Published for StateChangeReason.EXPIRED, when an active trial has no active license left.
     */
    public TrialExpiredEvent(ByteString companyId, Trial trial, BillingModel billingModel) {
        super(companyId, trial, billingModel);
    }
}
