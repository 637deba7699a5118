/*
 * Contract implemented by the string, number and toggle resolvers: each turns a raw legacy string
 * into a PolicyValue for a path, using company attributes and resolver-specific configuration, and
 * reports unusable input as InvalidSettingValueException.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.SettingValueResolverConfig;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;

import java.util.Optional;

/**
 * Interface for a configurable generic resolver of a string value into a setting value.
 */
public interface SettingValueResolver {

            Optional<PolicyValue> resolve(CompanyAttributes companyAttributes, String value,
                            PolicyValuePath path, SettingValueResolverConfig config) throws InvalidSettingValueException;
}
