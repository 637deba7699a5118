/*
 * Receives subscription-change notifications under the on-premise profile and discards them. The
 * changes and trials passed in are never forwarded.
 */
package com.avast.bc.onprem.billing;

import com.avast.bc.billing.subscription.SubscriptionChange;
import com.avast.bc.billing.subscription.SubscriptionChangeNotifier;
import com.avast.bc.billing.trial.model.Trial;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class OnPremiseSubscriptionChangeHandler implements SubscriptionChangeNotifier {

    /**
     * Returns normally for any input, including null or empty lists and any timestamp, because no
     * argument is read.
     */
    @Override
    public void notifyChange(ByteString companyId, List<SubscriptionChange> subscriptionChanges, List<Trial> trials,
        long timestamp) {
        // nothing to notify on-premise
    }

}
