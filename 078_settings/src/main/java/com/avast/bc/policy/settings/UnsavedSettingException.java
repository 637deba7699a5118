/*
 * Unchecked exception that names a setting, by name and ID, that still has unsaved changes.
 */
package com.avast.bc.policy.settings;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

public class UnsavedSettingException extends RuntimeException {
    private String settingName;
    private ByteString settingId;

    public UnsavedSettingException(String settingName, ByteString settingId) {
        this.settingName = settingName;
        this.settingId = settingId;
    }

    public String getSettingName() {
        return settingName;
    }

    public ByteString getSettingId() {
        return settingId;
    }

    @Override
    public String getMessage() {
        // Converts the ID to web form through IdUtil only when the message is built, not in the
        // constructor.
        return "Setting " + settingName + "[with settingId=" + IdUtil.byteStringIdAsWebId(settingId) + "] has unsaved changes.";
    }
}
