/*
 * Bundles what applying patch settings needs: the company origin, the brand, and the one feature
 * policy whose endpoint service is PATCH, together with its compiled changes, taken from a map
 * that holds every feature's changes. The static build method is the only way to create an
 * instance. When the map has no PATCH entry, the feature policy is null and the change list is
 * empty, so consumers must handle a null policy.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

public class PatchSettingsApply {
	private final CompanyOrigin origin;
	private final Brand brand;
	private final FeaturePolicy featurePolicy;
	private final List<PolicyBaseObject> compiledChanges;

	public static PatchSettingsApply build(
			CompanyOrigin origin,
			Brand brand,
			Map<FeaturePolicy, List<PolicyBaseObject>> changes) {

		// If the map holds more than one PATCH key, only the first in the map's iteration order is
		// kept and the others are ignored.
		Optional<Entry<FeaturePolicy, List<PolicyBaseObject>>> maybePatch = changes.entrySet().stream()
				.filter(fp -> fp.getKey().getEndpointService() == FeaturePolicyService.PATCH)
				.findFirst();

		if (!maybePatch.isPresent()) {
			return new PatchSettingsApply(origin, brand, null, Collections.emptyList());
		}

		Entry<FeaturePolicy, List<PolicyBaseObject>> entry = maybePatch.get();
		return new PatchSettingsApply(origin, brand, entry.getKey(), entry.getValue());
	}

	private PatchSettingsApply(
			CompanyOrigin origin,
			Brand brand,
			FeaturePolicy featurePolicy,
			List<PolicyBaseObject> compiledChanges) {
		this.origin = origin;
		this.brand = brand;
		this.featurePolicy = featurePolicy;
		this.compiledChanges = compiledChanges;
	}

	public CompanyOrigin getOrigin() {
		return origin;
	}

	public Brand getBrand() {
		return brand;
	}

	public FeaturePolicy getFeaturePolicy() {
		return featurePolicy;
	}

	public List<PolicyBaseObject> getCompiledChanges() {
		return compiledChanges;
	}
}
