/*
 * Turns one service-call parameter into zero or more ObjectIdentification values. It rejects a
 * null value and passes the value to the handlers registered per class through
 * putServiceParamAuthorizationHandlers. Handlers must be registered before parameters of their
 * class are processed.
 */
package com.avast.bc.web.auth.authz;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.avast.bc.web.auth.authz.paramhandler.AbstractServiceParameterAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.ServiceParameterAuthzHandler;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * Generate list of {@link ObjectIdentification}. Can be also one or zero object identification.
 *
 */
public class ObjectIdentificationGenerator {

    /**
     * Formatted with the parameter type so the error names which kind of parameter was null.
     */
    private static final String ERR_MSG_CANNOT_AUTHORIZE_NULL_PARAMETER = "On Object Association for parameter " +
            "of type [%s] cannot be created, because a parameter is null.";

    /**
     * A concurrent map lets handlers be registered while other threads look them up; registering a
     * second handler for the same class replaces the first.
     */
    private final Map<Class, ServiceParameterAuthzHandler> serviceParamAuthorizationHandlers = Maps.newConcurrentMap();

    public void putServiceParamAuthorizationHandlers(Class clazz, ServiceParameterAuthzHandler serviceParameterAuthzHandler) {
        serviceParamAuthorizationHandlers.put(clazz, serviceParameterAuthzHandler);
    }

    public List<ObjectIdentification> getObjectIdentificationsFromParameter(Class<?> parameterType, Object parameterValue,
                                                                            Class<? extends Persistable> idInfo) {
        // Null is rejected here with the CANNOT_DETERMINE_NEEDED_PERMISSION_OBJECT_NOT_FOUND code,
        // before any handler sees it.
        if (parameterValue == null) {
            throw new BusinessConsoleException(String.format(ERR_MSG_CANNOT_AUTHORIZE_NULL_PARAMETER, parameterType),
                    BusinessConsoleErrorCodeCommon.CANNOT_DETERMINE_NEEDED_PERMISSION_OBJECT_NOT_FOUND);
        }

        // The whole handler map is passed along; choosing the handler for the parameter type and
        // idInfo happens in processByAuthzHandler.
        List<ObjectIdentification> objectIdentifications = AbstractServiceParameterAuthzHandler.processByAuthzHandler(parameterType, parameterValue, idInfo,
                serviceParamAuthorizationHandlers);

        return objectIdentifications;
    }

}
