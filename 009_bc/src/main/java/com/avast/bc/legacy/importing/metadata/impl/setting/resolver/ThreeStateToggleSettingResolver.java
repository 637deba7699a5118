/*
 * Maps a legacy setting string to one option of a selection. The string is looked up in the states
 * section of the configuration, and the name found there becomes a new level under the setting's
 * path; the resulting SelectionPolicyValue points to that level. Unlike the number and string
 * resolvers, it makes no argument assertions of its own.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.SettingValueResolverConfig;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SelectionPolicyValue;

import java.util.Optional;

/**
 * Resolves legacy setting value into selection.
 * The value is mapped to the selected level through the {@code states} section of the configuration.
 *
 * @see SettingValueResolver
 */
public final class ThreeStateToggleSettingResolver implements SettingValueResolver {

            @Override
            public Optional<PolicyValue> resolve(CompanyAttributes companyAttributes, String value,
                            PolicyValuePath path, SettingValueResolverConfig configuration)
                            throws InvalidSettingValueException {
                        PolicyValuePath settingValue = item(value, path, configuration);
                        SelectionPolicyValue result = SelectionPolicyValue.newSelection()
                                        .from(companyAttributes.getOrigin(), companyAttributes.getBrand())
                                        .path(path)
                                        .value(settingValue)
                                        .build();

                        return Optional.of(result);
            }

            /**
             * Example: if the states section maps "1" to "on", value "1" yields
             * path.newLevel("on") as the selected item. A null configuration fails here with a
             * NullPointerException at down.
             */
            private PolicyValuePath item(String value, PolicyValuePath path,
                            SettingValueResolverConfig configuration) {
                        SettingValueResolverConfig states = configuration.down("states");
                        String newLevel = states.value(value);

                        return path.newLevel(newLevel);
            }
}
