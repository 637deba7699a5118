/*
 * Published after a new trial row is stored for a valid trial license whose license product had no
 * trial yet.
 */
package com.avast.bc.billing.trial.event;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.google.protobuf.ByteString;

public class TrialStartedEvent extends TrialEvent {

    public TrialStartedEvent(ByteString companyId, Trial trial, BillingModel billingModel) {
        super(companyId, trial, billingModel);
    }
}
