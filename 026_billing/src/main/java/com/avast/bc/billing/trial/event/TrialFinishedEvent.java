package com.avast.bc.billing.trial.event;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.google.protobuf.ByteString;

/**
 * Associated with trial expiration due to it being replaced by an active subscription.
 */
public class TrialFinishedEvent extends TrialEvent {
    /**
     * Published for SWITCH_TO_PAID, when an active paid license arrives for an actively trialed
     * product.
     */
    public TrialFinishedEvent(ByteString companyId, Trial trial, BillingModel billingModel) {
        super(companyId, trial, billingModel);
    }
}
