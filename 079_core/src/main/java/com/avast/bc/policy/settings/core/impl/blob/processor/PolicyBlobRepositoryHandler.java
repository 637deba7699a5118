/*
 * Storage backend for policy items: get answers a query for one user and policy, and set stores an
 * item for them.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor;

import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.google.protobuf.ByteString;

public interface PolicyBlobRepositoryHandler {
	PolicyItem get(ByteString loggedInUserId, ByteString policyId, PolicyQuery query);
	void set(ByteString loggedInUserId, ByteString policyId, PolicyItem item);
}
