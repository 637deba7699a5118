/*
 * Supplies in-product messaging parameters holding ELEMENT set to 212, after the constructor has
 * checked that the given location value is not negative.
 */
package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;
import com.google.common.base.Preconditions;

public final class SalesContentLocationParam implements InProductMessagingParametersProvider {

    private final int value;

    public SalesContentLocationParam(int value) {
        // Guava throws IllegalArgumentException when the condition is false: 0 and 5 pass, -1 is
        // rejected.
        Preconditions.checkArgument(value >= 0, "Sales content location must be positive or zero.");
        this.value = value;
    }

    @Override
    public InProductMessagingParameters getParameters() {
        return InProductMessagingParameters.create().parameter(InProductMessagingParameter.ELEMENT, 212).build();
    }

}
