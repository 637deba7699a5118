/*
 * Base event for trials: the company id goes to CompanyEvent, and the trial and the billing model
 * in effect are kept here, so subclasses only add their own data.
 */
package com.avast.bc.billing.trial.event;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.common.event.CompanyEvent;
import com.google.protobuf.ByteString;

/**
 * Common ancestor of all trial related events.
 */
public abstract class TrialEvent extends CompanyEvent {

  private final Trial trial;
  private final BillingModel billingModel;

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
