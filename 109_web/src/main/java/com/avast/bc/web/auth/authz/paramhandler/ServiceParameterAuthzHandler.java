package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.web.association.ObjectIdentification;
import com.avast.business.persistence.mybatis.dao.Persistable;

import java.util.List;

/**
 * Interface of handler for retrieving object permissions for one authorizable method parameter.
 */
public interface ServiceParameterAuthzHandler<T> {

    /**
     * Returns list (reuses same code for all parameters types) of object permissions from method parameter.
     *
     * @param idInfo persistable id type
     * @param parameter parameter value
     */
    List<ObjectIdentification> getObjectIdentificationsFromParameter(Class<? extends Persistable> idInfo, T parameter);
}
