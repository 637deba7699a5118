/*
 * Removes one trailing plus or minus sign from the raw value, then passes the key and the
 * shortened value to the wrapped factory.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.adnm;

import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.SettingFactory;
import com.avast.bc.policy.value.PolicyValue;

import java.util.Optional;

public final class PlusMinusEliminatingSettingsFactoryDecorator implements SettingFactory {
    private final SettingFactory decorated;

    public PlusMinusEliminatingSettingsFactoryDecorator(SettingFactory decorated) {
        this.decorated = decorated;
    }

    @Override
    public Optional<PolicyValue> settings(String key, String value) throws InvalidSettingValueException {
        String eliminatedValue = eliminatePlusMinus(value);
        return decorated.settings(key, eliminatedValue);
    }

    /**
     * Only the last character is removed, so "5+-" becomes "5+" and "-5" is left as it is. The
     * value must be non-null because endsWith is called on it before the wrapped factory sees it.
     */
    private String eliminatePlusMinus(String value) {
        if (value.endsWith("-") || value.endsWith("+")) {
            return value.substring(0, value.length() - 1);
        }
        return value;
    }
}
