package com.avast.bc.web.auth.authz.paramhandler;

import java.util.Collection;

/**
 * Handler for authorization information of all collections (non primitive type).
 */
public class CollectionAuthzHandler extends MultiparamAuthzHandler<Collection> {


    public CollectionAuthzHandler() {
        super(Collection.class);
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected Collection convertParameterToCollection(Collection parameterValue) {
        return parameterValue;
    }

}
