/*
 * Turns a legacy setting string into a Long-typed SimplePolicyValue placed at the given path and
 * stamped with the company's origin and brand. resolve checks its arguments, hands parsing to
 * resolveValue, then builds the value. A string that is not a decimal long reaches the caller as
 * InvalidSettingValueException, carrying the raw string and the path.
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
 * Resolves legacy setting value into number.
 *
 * @see SettingValueResolver
 */
public final class NumberValueSettingResolver implements SettingValueResolver {

            @Override
            public Optional<PolicyValue> resolve(CompanyAttributes companyAttributes, String value,
                            PolicyValuePath path, SettingValueResolverConfig configuration)
                            throws InvalidSettingValueException {
                        // companyAttributes gets no check here. A null one fails at getOrigin with
                        // a NullPointerException, and only after the string has been parsed.
                        ArgumentAssertion.mustNotBeNullOrEmpty(value, "PolicyValue value");
                        ArgumentAssertion.mustNotBeNull(path, "PolicyValuePath");
                        ArgumentAssertion.mustNotBeNull(configuration, "PolicyValue resolver configuration");

                        long intValue = resolveValue(value, path);
                        PolicyValue result = SimplePolicyValue.newValue()
                                        .path(path)
                                        .from(companyAttributes.getOrigin(), companyAttributes.getBrand())
                                        .ofType(Long.class)
                                        .havingValue(intValue)
                                        .build();

                        return Optional.of(result);
            }

            private long resolveValue(String stringValue, PolicyValuePath path)
                            throws InvalidSettingValueException {
                        try {
                                    // Long.valueOf accepts an optional sign, so "-7" gives -7 and
                                    // "+7" gives 7. Inputs such as " 7", "7.0" or
                                    // "9223372036854775808" (past Long.MAX_VALUE) throw
                                    // NumberFormatException.
                                    return Long.valueOf(stringValue);
                        } catch (NumberFormatException exc) {
                                    // The parse failure becomes the checked exception declared by
                                    // the interface, so callers handle one failure type for bad
                                    // values.
                                    throw new InvalidSettingValueException(stringValue, path);
                        }
            }
}
