/*
 * Wraps a ByteString parameter, unchanged, as the identification of one object of the requested
 * persistable type.
 */
package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.web.association.ObjectIdentification;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

/**
 * Handler for authorization information having {@link ByteString} as parameter.
 */
public class ByteStringAuthzHandler extends AbstractServiceParameterAuthzHandler<ByteString> {

    public ByteStringAuthzHandler() {
        super(ByteString.class);
    }

    @Override
    public List<ObjectIdentification> getObjectIdentificationsFromParameter(
        Class<? extends Persistable> idInfo,
        ByteString parameterValue) {
        // The parameter bytes serve directly as the id, and singletonList makes the result exactly
        // one element long.
        ObjectIdentification objectIdentification = new ObjectIdentification(idInfo, parameterValue);
        return Collections.singletonList(objectIdentification);
    }
}
