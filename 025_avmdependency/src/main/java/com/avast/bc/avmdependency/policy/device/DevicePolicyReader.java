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
   * Returns the stored device settings as policy updates stamped with the given policy id,
   * company id and revision. An empty featureWithPlatform reads nothing.
   */
  List<PolicyUpdate> readSettingsSnapshot( String endpointSettingId, ByteString policyId, ByteString companyId,
      long revision, Set<FeatureWithPlatform> featureWithPlatform );
}
