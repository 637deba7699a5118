/*
 * Turns a legacy key and raw value into a policy value. It looks up a descriptor for the key,
 * creates that descriptor's resolver class by reflection, and hands the resolver the company
 * attributes, the value, and the descriptor's path and resolver config. A null key, a key with no
 * descriptor, or a blank value gives an empty Optional.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.SettingValueResolver;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.LegacySettingDescriptor;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.LegacySettingDescriptorProvider;
import com.avast.bc.policy.value.PolicyValue;

import java.util.Optional;

public final class CommonSettingFactory implements SettingFactory {
    private final LegacySettingDescriptorProvider settingsDescription;
    private final CompanyAttributes companyAttributes;

    public CommonSettingFactory(CompanyAttributes companyAttributes, LegacySettingDescriptorProvider mappingProvider) {
        settingsDescription = mappingProvider;
        this.companyAttributes = companyAttributes;
    }

    @Override
    public Optional<PolicyValue> settings(String key, String value) throws InvalidSettingValueException {
        // The key is tested before the descriptor lookup, and the value only after a descriptor is
        // found. So ("known", "  ") and ("unknown", "x") both return empty.
        if (key == null) {
            return Optional.empty();
        }
        Optional<LegacySettingDescriptor> maybeDescriptor = settingsDescription.descriptor(key);
        if (!maybeDescriptor.isPresent()) {
            return Optional.empty();
        }
        if (value == null || value.trim().isEmpty()) {
            return Optional.empty();
        }
        return newSetting(value, maybeDescriptor.get());
    }

    private Optional<PolicyValue> newSetting(String value, LegacySettingDescriptor descriptor) throws InvalidSettingValueException {
        try {
            // A new resolver is created on every call, so the resolver type needs an accessible
            // no-argument constructor. Reflection failures become an unchecked RuntimeException,
            // while an InvalidSettingValueException from resolve passes through to the caller.
            SettingValueResolver resolver = descriptor.resolverType().newInstance();
            return resolver.resolve(companyAttributes, value, descriptor.path(), descriptor.resolverConfig());
        } catch (ReflectiveOperationException exc) {
            throw new RuntimeException(exc);
        }
    }
}
