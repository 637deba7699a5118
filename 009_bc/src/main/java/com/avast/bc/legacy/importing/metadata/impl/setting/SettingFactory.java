/*
 * Contract for turning a legacy key and its raw string value into an optional policy value, or
 * rejecting the value with InvalidSettingValueException.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting;

import com.avast.bc.policy.value.PolicyValue;

import java.util.Optional;

public interface SettingFactory {
    Optional<PolicyValue> settings(String key, String value) throws InvalidSettingValueException;
}
