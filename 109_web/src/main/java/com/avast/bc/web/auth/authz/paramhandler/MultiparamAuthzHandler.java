/*
 * Handles parameters holding many values, such as arrays or collections. A subclass turns the
 * value into a Collection, and each element is sent by its own runtime class through the static
 * dispatcher to a handler from this instance's map. Results are concatenated in element order. The
 * map must be filled through the registration method first, or the first element fails the
 * dispatcher's no-match assertion.
 */
package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.web.association.ObjectIdentification;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Handler for authorization information having {@link Collection} or array as parameter.
 */
public abstract class MultiparamAuthzHandler<T> extends AbstractServiceParameterAuthzHandler<T>{

    /**
     * Keys are matched by assignability, not equality, so one key can serve all subclasses of a
     * registered class.
     */
    private Map<Class, ServiceParameterAuthzHandler> realHandlers = Maps.newConcurrentMap();

    /**
     * This should only be called at the time when all the service method parameters are being registered.
     */
    public void putServiceParamAuthorizationHandlers(Class clazz, ServiceParameterAuthzHandler serviceParameterAuthzHandler) {
        realHandlers.put(clazz, serviceParameterAuthzHandler);
    }

    public MultiparamAuthzHandler(Class<T> parameterType) {
        super(parameterType);
    }

    protected abstract Collection convertParameterToCollection(T parameterValue);


    @SuppressWarnings("rawtypes")
    @Override
    public List<ObjectIdentification> getObjectIdentificationsFromParameter(
        Class<? extends Persistable> idInfo,
        T parameterValue) {
        List<ObjectIdentification> objectIdentifications = new ArrayList<>();
        Collection collectionParameterValue = convertParameterToCollection(parameterValue);
        // An empty collection gives an empty list, and a null element throws on getClass.
        for (Object oneParameterValue : collectionParameterValue) {
            List<ObjectIdentification> objectIdentificationsForOneItem =
                processByAuthzHandler(oneParameterValue.getClass(), oneParameterValue, idInfo, realHandlers);
            objectIdentifications.addAll(objectIdentificationsForOneItem);
        }
        return objectIdentifications;
    }
}
