/*
 * Unchecked base for setting errors that holds the id of the setting concerned; subclasses pass
 * that id through the package-private constructor.
 */
package com.avast.bc.policy.settings.exception;

import com.google.protobuf.ByteString;

public abstract class SettingException extends RuntimeException {
    private ByteString settingId;

    SettingException(ByteString settingId) {
        this.settingId = settingId;
    }

    public ByteString getSettingId() {
        return settingId;
    }
}
