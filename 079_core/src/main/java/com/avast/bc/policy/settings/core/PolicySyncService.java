/*
 * Declares one transactional operation, which turns a sender's policy status message into a policy
 * update reply.
 */
package com.avast.bc.policy.settings.core;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.proto.Policy;
import com.google.protobuf.ByteString;

@Transactional
public interface PolicySyncService {
    Policy.PolicyUpdate getPolicyUpdateFromStatus(ByteString senderId, Policy.StatusPolicy status);
}
