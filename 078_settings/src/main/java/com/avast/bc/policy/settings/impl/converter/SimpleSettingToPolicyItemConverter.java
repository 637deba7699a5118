/*
 * Converts one primitive setting into a single PolicyItem for a given platform. The mapping for
 * the setting's path and platform supplies the OID, the feature and the web value class. That
 * class is created by reflection and checked against the setting's value type, then receives the
 * raw value and is marked CHANGED. Finally it is wrapped together with the setting's origin and
 * brand.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.core.model.web.PolicyPrimitiveValue;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;

import java.util.Optional;

final class SimpleSettingToPolicyItemConverter extends AbstractSettingToPolicyItemConverter {

    public SimpleSettingToPolicyItemConverter(SettingsMetadata metadata) {
        super(metadata);
    }

    @Override
    public Optional<PolicyItem> convert(PolicyValue setting, StationPlatform platform) {
        Optional<SettingPathToOidMapping> maybeMapping = getMapping(setting, platform);
        // A path with no mapping on this platform gives an empty Optional instead of an error.
        if (!maybeMapping.isPresent()) {
            return Optional.empty();
        }

        SettingPathToOidMapping mapping = maybeMapping.get();
        Class<? extends com.avast.bc.policy.settings.core.model.web.PolicyValue> policyType = mapping.getManagingClass();
        // The managing class must be a PolicyPrimitiveValue subtype, since only those hold one
        // typed value; a mapping to any other web class throws here.
        if (!PolicyPrimitiveValue.class.isAssignableFrom(policyType)) {
            throw new RuntimeException("Policy type from mapping metadata " + policyType + " is not primitive as expected.");
        }
        // The raw double cast is needed because Java cannot cast a Class of a supertype straight
        // to a parameterised subtype; the check above guarantees the target really is primitive.
        Class<PolicyPrimitiveValue<?>> policyPrimitiveType = (Class<PolicyPrimitiveValue<?>>) (Class) policyType;
        PolicyPrimitiveValue<?> newPolicy = createPolicyAndSetValue(policyPrimitiveType, setting);
        newPolicy.setOid(mapping.getOid());
        newPolicy.setState(PolicyItemState.CHANGED);

        PolicyItem item = new PolicyItem();
        item.setOrigin(setting.origin());
        item.setBrand(setting.brand());
        item.setValue(newPolicy);
        // The platform comes from the argument, whereas the table converter takes it from the
        // mapping.
        item.setPlatform(platform);
        item.setFeature(mapping.getFeature());
        return Optional.of(item);
    }

    private <T> PolicyPrimitiveValue<T> createPolicyAndSetValue(Class<PolicyPrimitiveValue<?>> policyType, PolicyValue setting) {
        SimplePolicyValue simpleSetting = typed(SimplePolicyValue.class, setting);
        PolicyPrimitiveValue<?> instance = newPolicyValue(policyType);
        // The types must be equal, not just compatible: a setting whose valueType differs from the
        // new instance's type() throws rather than storing a value of the wrong kind.
        if (!instance.type().equals(simpleSetting.valueType())) {
            throw new RuntimeException("Value types are not compatible.");
        }

        PolicyPrimitiveValue<T> typedInstance = (PolicyPrimitiveValue<T>) instance;
        // This is an unchecked cast; only the type equality check above links T to the setting's
        // value.
        typedInstance.setValue((T) simpleSetting.value());
        return typedInstance;
    }

    private PolicyPrimitiveValue<?> newPolicyValue(Class<? extends com.avast.bc.policy.settings.core.model.web.PolicyValue> policyType) {
        try {
            // Class.newInstance needs an accessible no-argument constructor. A reflective failure
            // is rethrown wrapped in an unchecked RuntimeException.
            return (PolicyPrimitiveValue<?>) policyType.newInstance();
        }
        catch (ReflectiveOperationException exc) {
            throw new RuntimeException(exc);
        }
    }
}
