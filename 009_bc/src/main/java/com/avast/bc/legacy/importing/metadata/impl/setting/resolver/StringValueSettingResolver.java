/*
 * Copies a legacy setting string unchanged into a String-typed SimplePolicyValue at the given
 * path, tagged with the company's origin and brand. Nothing is parsed and nothing is read from the
 * configuration, so this code never throws the declared InvalidSettingValueException itself.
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

/**
 * Resolves legacy setting value into string.
 * The configuration is ignored, value is directly copied into desired setting.
 *
 * @see SettingValueResolver
 */
public final class StringValueSettingResolver implements SettingValueResolver {

            @Override
            public Optional<PolicyValue> resolve(CompanyAttributes companyAttributes, String value,
                            PolicyValuePath path, SettingValueResolverConfig configuration)
                            throws InvalidSettingValueException {
                        // These assertions guard value, path and configuration the same way the
                        // number resolver does. companyAttributes gets no check, and a null one
                        // fails at getOrigin with a NullPointerException.
                        ArgumentAssertion.mustNotBeNullOrEmpty(value, "PolicyValue value");
                        ArgumentAssertion.mustNotBeNull(path, "PolicyValuePath");
                        ArgumentAssertion.mustNotBeNull(configuration, "PolicyValue resolver configuration");

                        PolicyValue result = SimplePolicyValue.newValue()
                                        .from(companyAttributes.getOrigin(), companyAttributes.getBrand())
                                        .path(path)
                                        .ofType(String.class)
                                        .havingValue(value)
                                        .build();

                        return Optional.of(result);
            }
}
