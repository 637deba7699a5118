/*
 * Base serializer for features without blob web conversion: every type counts as a standard blob,
 * and both web codec methods throw UnsupportedOperationException, so subclasses override only what
 * they support.
 */
package com.avast.bc.policy.settings.core.impl.feature.serializer;

import com.avast.bc.policy.settings.core.model.web.PolicyBlob;
import com.google.protobuf.ByteString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * base feature dependent serializer of binary blobs; every blob is standard, web conversion is unsupported
 */
public abstract class FeatureSerializerAbstract implements FeatureSerializer {

    private static Logger LOGGER = LoggerFactory.getLogger(FeatureSerializerAbstract.class);

    @Override
    public boolean isStandardPolicyBlob(int type) {
        // Any type, including negative or unknown ones, is reported as standard.
        return true;
    }

    @Override
    public PolicyBlob decodePolicyBlobForWeb(int type, ByteString data, ByteString defaultData) {
        throw new UnsupportedOperationException("decodePolicyBlobForWeb is not implemented");
    }

    @Override
    public ByteString encodePolicyBlobForWeb(int type, PolicyBlob policyBlob) {
        throw new UnsupportedOperationException("encodePolicyBlobForWeb is not implemented");
    }
}
