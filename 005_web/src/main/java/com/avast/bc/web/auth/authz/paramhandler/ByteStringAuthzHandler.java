/*
 * Handles a raw ByteString parameter by using it directly as the ID of an object whose type is
 * given by idInfo.
 */
package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

/**
 * Handles {@link ByteString} parameters.
 */
public class ByteStringAuthzHandler extends AbstractServiceParameterAuthzHandler<ByteString> {

  public ByteStringAuthzHandler() {
    super(ByteString.class);
  }

  @Override
  public List<ObjectIdentification> getObjectIdentificationsFromParameter(Class<? extends Persistable> idInfo, ByteString parameterValue) {
    // The value is passed on as given, without emptiness or null checks, and always gives exactly
    // one identification.
    ObjectIdentification objectIdentification = new ObjectIdentification(idInfo, parameterValue);
    List<ObjectIdentification> objectIdentifications = Collections.singletonList(objectIdentification);
    return objectIdentifications;
  }

}
