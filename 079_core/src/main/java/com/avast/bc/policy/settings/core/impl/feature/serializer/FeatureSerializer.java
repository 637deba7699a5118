package com.avast.bc.policy.settings.core.impl.feature.serializer;

import com.avast.bc.policy.settings.core.model.web.PolicyBlob;
import com.google.protobuf.ByteString;

/**
 * feature dependent serializer of binary blobs
 */
public interface FeatureSerializer {

    /**
     * is this blob a standard blob?
     *
     * @param type blob type identifier
     * @return true=standard blob, false=not a standard blob
     */
    boolean isStandardPolicyBlob(int type);

    /**
     * decode a protobuf blob into its web representation
     *
     * @param type        blob type identifier
     * @param data        blob data (stationId blob)
     * @param defaultData blob data (defaults blob)
     * @return PolicyBlob object is used in the processing logic
     */
    PolicyBlob decodePolicyBlobForWeb(int type, ByteString data, ByteString defaultData);

    /**
     * encode the web representation into a protobuf blob
     *
     * @param type       blob type identifier
     * @param policyBlob PolicyBlob object is used in the processing logic
     * @return blob data (stationId blob)
     */
    ByteString encodePolicyBlobForWeb(int type, PolicyBlob policyBlob);
}
