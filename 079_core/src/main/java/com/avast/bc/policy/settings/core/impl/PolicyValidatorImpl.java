/*
 * Checks policy items from the web model against the per-feature, per-platform defaults supplied
 * by FeaturePolicyProvider. Both public overloads send each item through the private validate
 * method, which returns a fault or null, and pass the outcome to PolicyValidationResult.fromFault.
 * Missing defaults, a missing OID or an OID absent from the defaults throw
 * IllegalArgumentException rather than producing a fault, and undecodable defaults throw
 * BusinessConsoleException.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.policy.settings.core.PolicyValidator;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyItemNotValidFault;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationFault;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationResult;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyDefault;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.proto.Policy;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyValidatorImpl implements PolicyValidator {

	private FeaturePolicyProvider featurePolicyProvider;

	@Inject
	public PolicyValidatorImpl(final FeaturePolicyProvider featurePolicyProvider) {
		this.featurePolicyProvider = featurePolicyProvider;
	}

	public void setFeaturePolicyProvider(final FeaturePolicyProvider featurePolicyProvider) {
		this.featurePolicyProvider = featurePolicyProvider;
	}

	@Override
	public PolicyValidationResult validatePolicyItem(PolicyItem policyItem) {
		ArgumentAssertion.mustNotBeNull(policyItem, "policyItem");

		return PolicyValidationResult.fromFault(validate(policyItem));
	}

	@Override
	public PolicyValidationResult validatePolicyItem(Collection<PolicyItem> policyItemList) {
		ArgumentAssertion.mustNotBeNullOrEmpty(policyItemList, "policyItemList");

		// Nulls from validate mark valid items and are filtered out, so the list holds only
		// faults; for three items with one invalid value the list has one entry.
		final List<PolicyValidationFault> faultList = policyItemList.stream()
				.map(this::validate)
				.filter(Objects::nonNull)
				.collect(Collectors.toList());

		return PolicyValidationResult.fromFault(faultList);
	}

	private PolicyValidationFault validate(PolicyItem item) {
		//Get policy for feature from defaults
		final FeaturePolicy featurePolicy =
				this.featurePolicyProvider.getFeaturePolicy(item.getFeature(), item.getPlatform());

		// This check runs before the OID and reset-to-default checks, so an unknown feature and
		// platform pair fails even for items that would otherwise be skipped.
		if (!featurePolicy.hasDefaults()) {
			throw new IllegalArgumentException(
					String.format("Default policy for feature [%s] and platform [%s] not found.",
							item.getFeature().name(), item.getPlatform().name()));
		}

		// The OID is required before the PolicyDefault skip, so reset-to-default items without an
		// OID still throw.
		if (item.getValue().getOid() == null) {
			throw new IllegalArgumentException("Missing OID parameter.");
		}

		//Skip reset-to-default items
		if (item.getValue().getClass() == PolicyDefault.class) {
			return null;
		}

		//Get policy object from policy defaults by OID
		final Policy.PolicyNest defaultPolicy;
		try {
			// The defaults blob is decoded on every call, and a protobuf parse error is rethrown
			// as a business error with INVALID_GPB_DATA.
			defaultPolicy = PolicyCompiler.policyNestFromBlob(featurePolicy.getDefaults());
		} catch (InvalidProtocolBufferException e) {
			throw new BusinessConsoleException(String.format("Corrupted policy defaults, feature [%s], platform [%s]",
					featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()),
					BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
		}

		// The item's OID is looked up in the decoded defaults tree; the object found there is what
		// the value is validated against.
		final Optional<Policy.PolicyBaseObject> itemDefault =
				PolicyCompiler.findPolicyObject(defaultPolicy, item.getValue().getOid());

		if (!itemDefault.isPresent()) {
			throw new IllegalArgumentException(
					String.format("OID [%s] not found in default policy for feature [%s] and platform [%s].",
							item.getValue().getOid(), item.getFeature().name(), item.getPlatform().name()));
		}

		final PolicyValueValidation valueValidation =
				PolicyCompiler.validatePolicyObject(featurePolicy, item.getValue(), itemDefault.get());

		// A successful validation yields null, which the collection overload filters out; a
		// failure returns a fault carrying both the item and the validation details.
		if (valueValidation.isSuccess()) {
			return null;
		}

		return PolicyItemNotValidFault.newBuilder()
				.withItem(item).withValueValidation(valueValidation).build();
	}
}
