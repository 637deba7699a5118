/*
 * Turns a raw firewall catch-all value into a selection policy value at the given path. The value
 * is lowercased and looked up in the "states" sub-config to get a level name, and the selection's
 * value is the path extended by that level.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver;

import static com.avast.bc.policy.value.SelectionPolicyValue.newSelection;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.SettingValueResolverConfig;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SelectionPolicyValue;

import java.util.Optional;

public final class FirewallCatchAllSettingResolver implements SettingValueResolver {

    @Override
    public Optional<PolicyValue> resolve(CompanyAttributes companyAttributes,
            String value,
            PolicyValuePath path,
            SettingValueResolverConfig configuration) throws InvalidSettingValueException {

        SettingValueResolverConfig states = configuration.down("states");
        // Lowercasing makes the lookup case-insensitive, so "Block" and "BLOCK" both look up the
        // key "block" in the states section.
        String newLevel = states.value(value.toLowerCase());
        PolicyValuePath settingValue = path.newLevel(newLevel);
        SelectionPolicyValue result = newSelection().path(path)
                .from(companyAttributes.getOrigin(), companyAttributes.getBrand()).value(settingValue)
                .build();
        return Optional.of(result);
    }

}
