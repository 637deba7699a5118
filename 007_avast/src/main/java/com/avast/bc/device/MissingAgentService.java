package com.avast.bc.device;

import com.google.protobuf.ByteString;

public interface MissingAgentService {

    /**
     * The classifier is a plain String here, not a ReleaseInfoClassifier.
     */
    void insertMissingAgent(ByteString companyId, ByteString identityId, String classifier, ByteString agentId);
}
