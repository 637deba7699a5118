/*
 * Captures what reading patch settings needs: the policy's id, company id and revision, plus the
 * feature-with-platform set of the first feature policy whose endpoint service is PATCH. The
 * static build method filters the per-feature map and falls back to an empty set when there is no
 * PATCH entry. The identity fields therefore always come from the given policy, while the feature
 * set may be empty.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

public class PatchSettingsRead {
	private final Set<FeatureWithPlatform> featureWithPlatform;
	private final ByteString policyId;
	private final ByteString companyId;
	private final long revision;

	public static PatchSettingsRead build(
			Policy policy,
			Map<FeaturePolicy, Set<FeatureWithPlatform>> fpSetMap) {

		Optional<Entry<FeaturePolicy, Set<FeatureWithPlatform>>> maybePatch = fpSetMap.entrySet().stream()
				.filter(fp -> fp.getKey().getEndpointService() == FeaturePolicyService.PATCH)
				.findFirst();

		if (!maybePatch.isPresent()) {
			// The policy's getters are called in both branches, so a null policy throws a
			// NullPointerException even when there is no PATCH entry.
			return new PatchSettingsRead(policy.getId(), policy.getCompanyId(), policy.getRevision(), Collections.emptySet());
		}

		Entry<FeaturePolicy, Set<FeatureWithPlatform>> entry = maybePatch.get();
		return new PatchSettingsRead(policy.getId(), policy.getCompanyId(), policy.getRevision(), entry.getValue());
	}

	private PatchSettingsRead(ByteString policyId, ByteString companyId, long revision, Set<FeatureWithPlatform> featureWithPlatform) {
		this.featureWithPlatform = featureWithPlatform;
		this.policyId = policyId;
		this.companyId = companyId;
		this.revision = revision;
	}

	public Set<FeatureWithPlatform> getFeatureWithPlatform() {
		return featureWithPlatform;
	}

	public ByteString getPolicyId() {
		return policyId;
	}

	public ByteString getCompanyId() {
		return companyId;
	}

	public long getRevision() {
		return revision;
	}
}
