/*
 * Applies a batch of customer policy items to one policy. The company's origin and brand are
 * resolved from the policy and stamped on every item. Each item is then checked against the
 * feature policy for its feature and platform, and compiled into a PolicyBaseObject grouped under
 * that feature policy. All the grouped changes go to the AV settings applier in a single call, and
 * a change event is published afterwards. A validation failure throws IllegalArgumentException
 * before anything is applied or published.
 */
package com.avast.bc.policy.settings.core.impl.apply;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.PolicyCompanyAttributesResolver;
import com.avast.bc.policy.settings.core.event.PolicyChangeAppliedEvent;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.impl.service.av.AvPolicySettingsApplier;
import com.avast.bc.policy.settings.core.impl.service.av.AvSettingsApply;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.web.PolicyDefault;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyBaseObject.PolicyObjectType;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PolicyApplyAntivirusOnlyService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolicyApplyAntivirusOnlyService.class);

    private final PolicyCompanyAttributesResolver policyCompanyOriginResolver;
    private final FeaturePolicyProvider featurePolicyProvider;
    private final EventBus eventBus;
    private final AvPolicySettingsApplier avPolicySettingsApplier;

    @Inject
    public PolicyApplyAntivirusOnlyService(AvPolicySettingsApplier avPolicySettingsApplier, PolicyCompanyAttributesResolver policyCompanyOriginResolver,
            FeaturePolicyProvider featurePolicyProvider, EventBus eventBus) {
        this.avPolicySettingsApplier = avPolicySettingsApplier;
        this.policyCompanyOriginResolver = policyCompanyOriginResolver;
        this.featurePolicyProvider = featurePolicyProvider;
        this.eventBus = eventBus;
    }

    /**
     * Applies customer changes on top of the default feature policies and publishes the change event.
     *
     * @param policy      policy to apply the changes to
     * @param policyItems list of policy-item (customer config)
     */
    public void setPolicyItemAndUpdateAndSave(Policy policy, List<PolicyItem> policyItems) {

        // The map is keyed by FeaturePolicy through its equals and hashCode, so items resolving to
        // an equal feature policy share one change list.
        Map<FeaturePolicy, List<PolicyBaseObject>> allChanges = new HashMap<>();

        CompanyAttributes companyAttributes = policyCompanyOriginResolver.resolveCompanyAttributesByPolicy(policy);
        // Items are mutated before any validation, so they keep the new origin and brand even if a
        // later item throws.
        policyItems.forEach(p -> {
            p.setOrigin(companyAttributes.getOrigin());
            p.setBrand(companyAttributes.getBrand());
        });

        for (PolicyItem item : policyItems) {
            BCLicenseFeature feature = item.getFeature();
            StationPlatform platform = item.getPlatform();

            // The lookup uses the company's origin and brand, so the same feature and platform can
            // yield different defaults for different companies.
            FeaturePolicy featurePolicy = featurePolicyProvider.getFeaturePolicy(
                    companyAttributes.getOrigin(), companyAttributes.getBrand(), feature, platform);

            // Each item needs defaults, because non-default values are compiled against a default
            // object found in them.
            if (!featurePolicy.hasDefaults()) {
                throw new IllegalArgumentException(
                        String.format("Default policy for feature [%s] and platform [%s] not found.", feature.name(), platform.name()));
            }

            // The OID is required on every item, since both branches of compilePolicyItem build or
            // find the object from it.
            if (item.getValue().getOid() == null) {
                throw new IllegalArgumentException("Missing OID parameter.");
            }

            List<PolicyBaseObject> changes = allChanges.computeIfAbsent(featurePolicy, k -> new ArrayList<>());
            changes.add(compilePolicyItem(featurePolicy, item));
        }

        AvSettingsApply avSettingsApply = AvSettingsApply.build(companyAttributes.getOrigin(), companyAttributes.getBrand(), policy, allChanges);
        // This runs only once, after every item has passed validation, so a bad item in the batch
        // means no change is applied.
        avPolicySettingsApplier.applySetting(null, avSettingsApply.getOrigin(), avSettingsApply.getBrand(), avSettingsApply.getPolicy(), avSettingsApply.getCompiledChanges());
        // The event is published only after the apply call returns, and it carries an empty list.
        eventBus.publish(new PolicyChangeAppliedEvent(policy.getId(), policy.getCompanyId(), Collections.emptyList()));
    }

    /**
     * Turns one item into a policy object, either as a reset marker or as a value merged with its
     * default.
     */
    private PolicyBaseObject compilePolicyItem(FeaturePolicy featurePolicy, PolicyItem policyItem) {

        String oid = policyItem.getValue().getOid();

        // The exact class is compared, so only a PolicyDefault value itself yields an OID-only
        // object of type DEFAULT, and no default lookup happens.
        if (policyItem.getValue().getClass() == PolicyDefault.class) {
            return PolicyBaseObject.newBuilder()
                    .setOid(PolicyOid.binary(oid))
                    .setType(PolicyObjectType.DEFAULT)
                    .build();
        }

        Optional<PolicyBaseObject> itemDefault = PolicyCompiler.findPolicyObject(featurePolicy.getDefaultsNest(), oid);

        // An OID that is absent from this feature's defaults is rejected, with the feature and
        // platform named in the message.
        if (!itemDefault.isPresent()) {
            throw new IllegalArgumentException(
                    String.format("OID [%s] not found in default policy for feature [%s] and platform [%s].", oid, policyItem.getFeature().name(),
                            policyItem.getPlatform().name()));
        }

        // The customer value is combined with the matching default object to produce the stored
        // change.
        return PolicyCompiler.assemblePolicyObject(featurePolicy, policyItem.getValue(), itemDefault.get());
    }

}
