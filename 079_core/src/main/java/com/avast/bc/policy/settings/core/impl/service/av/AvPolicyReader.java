/*
 * Declares the antivirus variant of PolicyReader, which returns the stored policy updates of one
 * policy at a given revision, limited to a set of feature and platform pairs.
 */
package com.avast.bc.policy.settings.core.impl.service.av;

import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.impl.read.PolicyReader;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

public interface AvPolicyReader extends PolicyReader {

    List<PolicyUpdate> readSettingsSnapshot(ByteString policyId, long revision, Set<FeatureWithPlatform> featureWithPlatform);

}
