/*
 * Supplies in-product messaging parameters holding only ELEMENT set to 213; the class has no
 * fields, so callers can share INSTANCE.
 */
package com.avast.bc.ipm.model.parameter;

import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.bc.ipm.model.InProductMessagingParametersProvider;

public final class ProductDetailParam implements InProductMessagingParametersProvider {

    /**
     * Shared instance; the implicit public constructor still allows separate instances to be made.
     */
    public static final ProductDetailParam INSTANCE = new ProductDetailParam();

    @Override
    public InProductMessagingParameters getParameters() {
        return InProductMessagingParameters.create().parameter(InProductMessagingParameter.ELEMENT, 213).build();
    }

}
