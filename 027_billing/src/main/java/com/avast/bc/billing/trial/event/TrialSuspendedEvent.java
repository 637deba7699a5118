/*
 * Event for a suspended trial; BillingTrial.suspendTrial publishes it with the trial built before
 * the state was changed.
 */
package com.avast.bc.billing.trial.event;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.google.protobuf.ByteString;

/**
 * Event generated when a trial is suspended.
 */
public class TrialSuspendedEvent extends TrialEvent {

    public TrialSuspendedEvent(ByteString companyId, Trial trial, BillingModel billingModel) {
        super(companyId, trial, billingModel);
    }
}
