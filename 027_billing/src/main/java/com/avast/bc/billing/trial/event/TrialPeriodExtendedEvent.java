/*
 * Event for a trial lengthened by extra days, carrying the number of added days beside the trial
 * and billing model held by TrialEvent.
 */
package com.avast.bc.billing.trial.event;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.google.protobuf.ByteString;

/**
 * Event generated when a {@link Trial} is extended with additional days.
 */
public class TrialPeriodExtendedEvent extends TrialEvent {

    /**
     * Only the days added by this extension, not the trial's running total, which
     * BillingTrial.addAdditionalDays keeps by summing.
     */
    private final int additionalDays;

    public TrialPeriodExtendedEvent(ByteString companyId, Trial trial, BillingModel billingModel, int additionalDays) {
        super(companyId, trial, billingModel);

        this.additionalDays = additionalDays;
    }

    public int getAdditionalDays() {
        return additionalDays;
    }
}
