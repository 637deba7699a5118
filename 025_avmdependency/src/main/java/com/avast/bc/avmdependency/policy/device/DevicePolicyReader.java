package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.impl.read.PolicyReader;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

public interface DevicePolicyReader extends PolicyReader
{
  /**
   * Reads policy updates for a revision, narrowed by feature id, a platforms hash and the platform
   * set.
   */
  List<PolicyUpdate> readSettingsSnapshot( String policyId, ByteString revision, ByteString policyFeatureId,
      long platformsHash, Set<FeatureWithPlatform> platforms );
}
