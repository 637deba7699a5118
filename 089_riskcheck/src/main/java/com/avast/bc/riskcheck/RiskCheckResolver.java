package com.avast.bc.riskcheck;

import com.avast.bc.riskcheck.model.RiskCheckType;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Map;

/**
 * Are notified when an action is performed and can act on that.
 */
public interface RiskCheckResolver {
    void resolve(Collection<ByteString> deviceIds, ByteString companyId, RiskCheckType type, Map<String, String> metadata);

    /**
     * Tells a caller whether this resolver acts on the given type, so resolvers can be chosen per
     * type.
     */
    boolean resolves(RiskCheckType riskCheckType);
}
