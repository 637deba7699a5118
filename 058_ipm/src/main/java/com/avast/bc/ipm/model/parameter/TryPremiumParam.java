/*
 * Supplies in-product messaging parameters holding only ELEMENT set to 210; the class has no
 * fields, so the shared INSTANCE can serve every caller.
 */
package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;

public final class TryPremiumParam implements InProductMessagingParametersProvider {

    public static final TryPremiumParam INSTANCE = new TryPremiumParam();

    @Override
    public InProductMessagingParameters getParameters() {
        return InProductMessagingParameters.create().parameter(InProductMessagingParameter.ELEMENT, 210).build();
    }

}
