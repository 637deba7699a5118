/*
 * Base for parameter handlers that records which parameter type each handler serves. It also
 * provides a static dispatcher that picks a handler from a class-keyed map and asks it for the
 * object identifications found in a value.
 */
package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.ObjectIdentification;

import java.util.List;
import java.util.Map;

/**
 * Base class for specifications on which parameters can be handled by authorization.
 *
 * @see ServiceParameterAuthzHandler
 */
public abstract class AbstractServiceParameterAuthzHandler<T> implements ServiceParameterAuthzHandler<T> {

  private final static String ASSERT_MSG_OBJ_IDENT_NOT_SUPPORTED_TYPE =
      "Given parameter of class [%s] to be used for creation of object " +
          "identification is not the one of supported classes.";

  private Class<T> parameterType;


  /**
   * Constructor - sets type of the parameter whose values will be parsed for IDs.
   *
   * @param parameterType parameter's parameterType
   */
  public AbstractServiceParameterAuthzHandler(Class<T> parameterType) {
    this.parameterType = parameterType;
  }

  public Class<T> getParameterType() {
    return parameterType;
  }

  /**
   * Uses only the first handler whose key class equals the parameter type or is a supertype of it.
   * Which one counts as first depends on the map's iteration order, so when keys overlap, such as
   * Persistable and one of its subtypes, either handler may be chosen.
   */
  public static List<ObjectIdentification> processByAuthzHandler(Class<?> parameterType, Object parameterValue,
                                                                 Class<? extends Persistable> idInfo,
                                                                 Map<Class, ServiceParameterAuthzHandler> handlers) {
    for (Map.Entry<Class, ServiceParameterAuthzHandler> currentHandler : handlers.entrySet()) {
      if (currentHandler.getKey().isAssignableFrom(parameterType)) {
        ServiceParameterAuthzHandler authzHandler = currentHandler.getValue();

        // The raw handler type makes this cast unchecked; nothing here checks the value against
        // the handler's own parameter type.
        @SuppressWarnings("unchecked")
        List<ObjectIdentification> objectIdentifications =
            (List<ObjectIdentification>) authzHandler.getObjectIdentificationsFromParameter(idInfo, parameterValue);

        return objectIdentifications;
      }
    }

    // A type that no key matches is treated as a programming error, and AssertionError is thrown
    // whether or not JVM assertions are enabled.
    throw new AssertionError(String.format(ASSERT_MSG_OBJ_IDENT_NOT_SUPPORTED_TYPE, parameterType));
  }


}
