/*
 * Turns the legacy strings "0" and "1" into a Boolean policy value at the given path, tagged with
 * the company's origin and brand. Any other non-empty value gives an empty Optional instead of an
 * error.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.SettingValueResolverConfig;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Optional;

public final class BooleanValueSettingResolver implements SettingValueResolver {
    @Override
    public Optional<PolicyValue> resolve(CompanyAttributes companyAttributes, String value, PolicyValuePath path,
            SettingValueResolverConfig config) throws InvalidSettingValueException {
        // A null or empty value and a null path fail these assertions before any matching is done.
        ArgumentAssertion.mustNotBeNullOrEmpty(value, "PolicyValue value");
        ArgumentAssertion.mustNotBeNull(path, "Legacy setting descriptor");
        Optional<Boolean> boolValue = resolveValue(value);
        if (!boolValue.isPresent()) {
            return Optional.empty();
        }
        PolicyValue result = SimplePolicyValue.newValue()
                .from(companyAttributes.getOrigin(), companyAttributes.getBrand())
                .path(path)
                .ofType(Boolean.class)
                .havingValue(boolValue.get()).build();

        return Optional.of(result);
    }

    /**
     * Matching is exact, so " 1", "true" and "01" all give an empty Optional.
     */
    private Optional<Boolean> resolveValue(String value) throws InvalidSettingValueException {
        if (value.equals("0")) {
            return Optional.of(false);
        } else if (value.equals("1")) {
            return Optional.of(true);
        } else {
            return Optional.empty();
        }
    }
}
