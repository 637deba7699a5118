/*
 * Supplies parameters for a products comparison table: ELEMENT set to 212 plus the caller's
 * current subscription name. The constructor checks the name against the Subscription enum and
 * then stores the original string.
 */
package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;

public final class ProductsComparisonTableParam implements InProductMessagingParametersProvider {

    /**
     * Only the exact names FREE and PREMIUM pass; valueOf is case-sensitive, so "free" throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    enum Subscription {
        FREE, PREMIUM
    }

    private final String currentSubscription;

    public ProductsComparisonTableParam(String currentSubscription) {

        // rejects unknown subscription names
        Subscription.valueOf(currentSubscription);
        this.currentSubscription = currentSubscription;
    }

    @Override
    public InProductMessagingParameters getParameters() {
        return InProductMessagingParameters.create().parameter(InProductMessagingParameter.ELEMENT, 212).parameter(
                InProductMessagingParameter.CURRENT_AV_SUBSCRIPTION, currentSubscription).build();
    }

}
