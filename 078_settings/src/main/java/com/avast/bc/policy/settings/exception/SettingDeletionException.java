/*
 * Signals that a setting may not be deleted. The message names the setting id and appends the
 * caller's reason text after "Reason: ".
 */
package com.avast.bc.policy.settings.exception;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

public final class SettingDeletionException extends SettingException {
    private final String reason;

    public SettingDeletionException(ByteString settingId, String reason) {
        super(settingId);
        this.reason = reason;
    }

    @Override
    public String getMessage() {
        return "Cannot delete a setting with id '" + IdUtil.idAsString(getSettingId()) + "'. " + "Reason: " + reason;
    }
}
