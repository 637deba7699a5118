/*
 * Base for trial events: each one carries the company id, which the parent licensing-status event
 * holds, plus a Trial snapshot and a billing model.
 */
package com.avast.bc.billing.trial.event;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.license.event.LicensingStatusChangedEvent;
import com.google.protobuf.ByteString;

public abstract class TrialEvent extends LicensingStatusChangedEvent {

    private final Trial trial;
    private final BillingModel billingModel;

    /**
     * Protected, so only subclasses such as the started, expired and finished events build it.
     */
    protected TrialEvent(ByteString companyId, Trial trial, BillingModel billingModel) {
        super(companyId);
        this.trial = trial;
        this.billingModel = billingModel;
    }

    public Trial getTrial() {
        return trial;
    }

    public BillingModel getBillingModel() {
        return billingModel;
    }
}
