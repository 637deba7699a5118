package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.ObjectIdentification;

import java.util.List;

/**
 * Implementations of this interface extract object identifications from service parameters of a given type.
 * Use {@link AbstractServiceParameterAuthzHandler} as a base for implementations.
 */
public interface ServiceParameterAuthzHandler<T> {

  /**
   * idInfo names the type the parameter's own ID belongs to. A single value may yield several
   * identifications.
   */
  List<ObjectIdentification> getObjectIdentificationsFromParameter(Class<? extends Persistable> idInfo, T parameterValue);

}
