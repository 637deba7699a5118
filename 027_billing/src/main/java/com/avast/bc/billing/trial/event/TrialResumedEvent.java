/*
 * Event for a suspended trial made active again; BillingTrial.resumeTrial publishes it after
 * saving the ACTIVE state.
 */
package com.avast.bc.billing.trial.event;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.google.protobuf.ByteString;

/**
 * Event generated when a trial is unsuspended.
 */
public class TrialResumedEvent extends TrialEvent {

    public TrialResumedEvent(ByteString companyId, Trial trial, BillingModel billingModel) {
        super(companyId, trial, billingModel);
    }
}
