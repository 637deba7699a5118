package com.avast.bc.web.auth.authz.paramhandler;

import java.util.Arrays;
import java.util.Collection;

/**
 * Handler for authorization information of all arrays (non primitive type).
 */
public class ArrayAuthzHandler extends MultiparamAuthzHandler<Object[]> {


    public ArrayAuthzHandler() {
        super(Object[].class);
    }

    @SuppressWarnings({"rawtypes", "unchecked" })
    @Override
    protected Collection convertParameterToCollection(Object[] parameterValue) {
        return Arrays.asList(parameterValue);
    }
}
