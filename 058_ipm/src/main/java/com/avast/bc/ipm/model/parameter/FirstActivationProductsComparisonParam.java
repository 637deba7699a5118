/*
 * Supplies in-product messaging parameters holding only ELEMENT set to 211; each call starts a new
 * builder through create() and adds this single parameter.
 */
package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;

public class FirstActivationProductsComparisonParam implements InProductMessagingParametersProvider {

    @Override
    public InProductMessagingParameters getParameters() {
        return InProductMessagingParameters.create().parameter(InProductMessagingParameter.ELEMENT, 211).build();
    }

}
