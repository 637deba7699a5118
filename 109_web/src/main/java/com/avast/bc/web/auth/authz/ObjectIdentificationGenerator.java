package com.avast.bc.web.auth.authz;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.auth.authz.paramhandler.AbstractServiceParameterAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.ServiceParameterAuthzHandler;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class ObjectIdentificationGenerator {

    private static final String ERR_MSG_CANNOT_AUTHORIZE_NULL_PARAMETER
            = "On Object Association for parameter of type [%s] cannot be created, because a parameter is null.";

    /**
     * Handlers are keyed by parameter class. The concurrent map lets registration and lookup run
     * on different threads, and a later put for the same class replaces the earlier handler.
     */
    private final Map<Class, ServiceParameterAuthzHandler> serviceParamAuthorizationHandlers
            = Maps.newConcurrentMap();

    public void putServiceParamAuthorizationHandlers(Class clazz,
                                                     ServiceParameterAuthzHandler serviceParameterAuthzHandler) {
        serviceParamAuthorizationHandlers.put(clazz, serviceParameterAuthzHandler);
    }

    /**
     * Transforms the service parameter into object identification on which the authorization of
     * the service will be done.
     *
     * @param parameterType  parameter type.
     * @param parameterValue parameter value.
     * @param idInfo         identification info.
     *
     * @return list of object identifications.
     *
     * @throws BusinessConsoleException if the parameter value is null
     */
    public List<ObjectIdentification> getObjectIdentificationsFromParameter(Class<?> parameterType,
            Object parameterValue,
            Class<? extends Persistable> idInfo) {
        // Null is rejected before any handler is consulted. AuthorizationHelper avoids reaching
        // this for nullable annotations by returning early when there are no static parts.
        if (parameterValue == null) {
            throw new BusinessConsoleException(
                    String.format(ERR_MSG_CANNOT_AUTHORIZE_NULL_PARAMETER, parameterType),
                    BusinessConsoleErrorCodeCommon.CANNOT_DETERMINE_NEEDED_PERMISSION_OBJECT_NOT_FOUND);
        }

        // Handlers are selected by parameter type from the registered map.
        return AbstractServiceParameterAuthzHandler.processByAuthzHandler(parameterType,
                parameterValue,
                idInfo,
                serviceParamAuthorizationHandlers);
    }

}
