/*
 * Reports a company id mismatch between a setting and the devices during an assignment or
 * unassignment. Besides the inherited ids, it keeps the company id that the message shows.
 */
package com.avast.bc.policy.settings.exception;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.List;

public final class SettingsCompanyMismatchException extends SettingAssignmentException {
    final ByteString companyId;

    public SettingsCompanyMismatchException(
        Operation mode,
        ByteString settingId,
        List<ByteString> devicesId,
        IdType idType,
        ByteString companyId
    ) {
        super(mode, settingId, devicesId, idType);
        this.companyId = companyId;
    }

    @Override
    public String getMessage() {
        // The mode contributes its word, so with ASSIGNMENT the text ends with "during operation
        // assigned.".
        return "There is company id " +
               IdUtil.idAsString(companyId) +
               " mismatch found between settings with id " +
               IdUtil.idAsString(getSettingId()) +
               " and devices during operation " +
               mode.word() +
               '.';
    }
}
