/*
 * Reports that the given ids could not be found when assigning them to, or unassigning them from,
 * a setting. For example, DEVICE_ID, ASSIGNMENT and ids a and b give "There are no device id 'a,
 * b' to be assigned to a setting of id 's'."
 */
package com.avast.bc.policy.settings.exception;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public final class DeviceToAssignmentNotFoundException extends SettingAssignmentException {
    public DeviceToAssignmentNotFoundException(Operation mode, ByteString settingId, List<ByteString> devicesId,
        IdType idType) {

        super(mode, settingId, devicesId, idType);
    }

    @Override
    public String getMessage() {
        String ids = devicesId.stream().map(IdUtil::idAsString).collect(Collectors.joining(", "));
        return "There are no " + idType.word + " '" + ids + "' to be " + mode.word() + " to a setting of id '" + IdUtil
            .idAsString(getSettingId()) + "'.";
    }
}
