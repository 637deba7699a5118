package com.avast.bc.billing.trial.event;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.google.protobuf.ByteString;

/**
 * Event generated when trial period is almost about to expire.
 */
public class TrialExpirationIsComingEvent extends TrialEvent {
    /**
     * Adds no fields of its own, so listeners can tell it apart only by its type.
     */
    public TrialExpirationIsComingEvent(ByteString companyId, Trial trial, BillingModel billingModel) {
        super(companyId, trial, billingModel);
    }
}
