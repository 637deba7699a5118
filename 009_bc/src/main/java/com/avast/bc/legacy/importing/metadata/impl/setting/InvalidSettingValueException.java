/*
 * Checked exception that holds the rejected raw value and the policy path it was meant for. It
 * sets no message, and the path is read back through hierarchy().
 */
package com.avast.bc.legacy.importing.metadata.impl.setting;

import com.avast.bc.policy.value.PolicyValuePath;

public class InvalidSettingValueException extends Exception {
    private final String value;
    private final PolicyValuePath path;

    public InvalidSettingValueException(String value, PolicyValuePath path) {
        this.value = value;
        this.path = path;
    }

    public String value() {
        return value;
    }

    public PolicyValuePath hierarchy() {
        return path;
    }
}
