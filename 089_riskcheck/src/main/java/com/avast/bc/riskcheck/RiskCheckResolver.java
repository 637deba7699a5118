package com.avast.bc.riskcheck;

import com.avast.bc.riskcheck.model.RiskCheckType;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Map;

/**
 * Are notified when an action is performed and can act on that.
 */
public interface RiskCheckResolver {
    void resolve(Collection<ByteString> success, ByteString userId, RiskCheckType riskCheckType, Map<String, String> tags);

    /**
     * Tells a caller whether this resolver acts on the given type, so resolvers can be chosen per
     * type.
     */
    boolean resolves(RiskCheckType riskCheckType);
}
