/*
 * Contract for passing a company's subscription changes onward.
 */
package com.avast.bc.billing.subscription;

import com.avast.bc.billing.trial.model.Trial;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Receives the subscription changes of a company.
 */
public interface SubscriptionChangeNotifier {

    /**
     * Called once per event batch, together with the company's trials and the change time.
     */
    void notifyChange(ByteString companyId, List<SubscriptionChange> subscriptionChanges, List<Trial> trials, long changeTime);

}
