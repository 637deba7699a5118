/*
 * Holds the parameter class that a concrete handler accepts. It also supplies a static dispatcher
 * that picks, from a map keyed by class, the handler for a parameter's runtime type and returns
 * that handler's object identifications. Subclasses implement the extraction itself.
 */
package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.web.association.ObjectIdentification;
import com.avast.business.persistence.mybatis.dao.Persistable;

import java.util.List;
import java.util.Map;

public abstract class AbstractServiceParameterAuthzHandler<T> implements ServiceParameterAuthzHandler<T> {


    private static final String ASSERT_MSG_OBJ_IDENT_NOT_SUPPORTED_TYPE =
            "Given parameter of class [%s] to be used for creation of object identification is not the one of supported classes.";

    private Class<T> parameterType;


    public AbstractServiceParameterAuthzHandler(Class<T> parameterType) {
        this.parameterType = parameterType;
    }

    public Class<T> getParameterType() {
        return parameterType;
    }

    public static List<ObjectIdentification> processByAuthzHandler(Class<?> parameterType,
                                                            Object parameterValue,
                                                            Class<? extends Persistable> idInfo,
                                                            Map<Class, ServiceParameterAuthzHandler> handlers) {
        // The first key that is the parameter's class or one of its supertypes wins. If several
        // keys match, the map's iteration order decides, and later matches are ignored.
        for (Map.Entry<Class, ServiceParameterAuthzHandler> currentHandler : handlers.entrySet()) {
            if (currentHandler.getKey().isAssignableFrom(parameterType)) {
                ServiceParameterAuthzHandler authzHandler = currentHandler.getValue();
                return authzHandler.getObjectIdentificationsFromParameter(idInfo, parameterValue);
            }
        }
        // Reached when no key matches, including when the map is empty.
        throw new AssertionError(String.format(ASSERT_MSG_OBJ_IDENT_NOT_SUPPORTED_TYPE, parameterType));
    }
}
