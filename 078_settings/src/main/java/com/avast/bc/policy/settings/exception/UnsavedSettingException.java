/*
 * Signals that a setting has unsaved changes, so the populator refuses to update it; it carries
 * the setting's name and id for the message.
 */
package com.avast.bc.policy.settings.exception;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

public class UnsavedSettingException extends SettingException {
    private String settingName;
    /**
     * Holds the same id that is passed to the superclass; the getSettingId override returns this
     * copy.
     */
    private ByteString settingId;

    public UnsavedSettingException(String settingName, ByteString settingId) {
        super(settingId);
        this.settingName = settingName;
        this.settingId = settingId;
    }

    public String getSettingName() {
        return settingName;
    }

    @Override
    public ByteString getSettingId() {
        return settingId;
    }

    @Override
    public String getMessage() {
        return "Setting " + settingName + "[with settingId=" + IdUtil.byteStringIdAsWebId(settingId) +
               "] has unsaved changes.";
    }
}
