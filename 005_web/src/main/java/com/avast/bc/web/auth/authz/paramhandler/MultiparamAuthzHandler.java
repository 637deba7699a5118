package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Handles parameters wrapping multiple objects (such as List, SortedSet, etc.);
 * the conversion of the parameter to a collection is implemented in the abstract method,
 * each item is then processed by the registered handler for its type.
 */
public abstract class MultiparamAuthzHandler<T> extends AbstractServiceParameterAuthzHandler<T> {

  /**
   * Item handlers, separate from any outer registry. A concurrent map allows registration while
   * lookups run, but it rejects null keys and values and has no fixed iteration order.
   */
  private Map<Class, ServiceParameterAuthzHandler> realHandlers = Maps.newConcurrentMap();

  public void putServiceParamAuthorizationHandlers(Class clazz, ServiceParameterAuthzHandler serviceParameterAuthzHandler) {
    realHandlers.put(clazz, serviceParameterAuthzHandler);
  }

  public MultiparamAuthzHandler(Class<T> parameterType) {
    super(parameterType);
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<ObjectIdentification> getObjectIdentificationsFromParameter(Class<? extends Persistable> idInfo, T parameterValue) {
    List<ObjectIdentification> objectIdentifications = new ArrayList<>();

    Collection collectionParameterValue = convertParameterToCollection(parameterValue);

    // Each item is matched by its runtime class, so a null item throws NullPointerException and an
    // unregistered item type throws AssertionError. Results are concatenated in item order.
    for (Object oneParameterValue : collectionParameterValue) {
      List<ObjectIdentification> objectIdentificationsForOneItem =
          processByAuthzHandler(oneParameterValue.getClass(), oneParameterValue, idInfo, realHandlers);
      objectIdentifications.addAll(objectIdentificationsForOneItem);
    }

    return objectIdentifications;
  }

  protected abstract Collection convertParameterToCollection(T parameterValue);
}
