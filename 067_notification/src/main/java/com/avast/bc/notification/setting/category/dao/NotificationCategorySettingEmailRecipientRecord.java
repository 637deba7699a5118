/*
 * Links one user, by UUID string, to a notification category setting, and copies itself with the
 * Persistable id, version and valid flag plus both own fields.
 */
package com.avast.bc.notification.setting.category.dao;

import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

public class NotificationCategorySettingEmailRecipientRecord
        extends Persistable {

    /**
     * Id of the owning category setting; recipients are read and deleted in bulk by this value.
     */
    private ByteString notificationCategorySettingId;
    private String userUuid;

    public ByteString getNotificationCategorySettingId() {
        return notificationCategorySettingId;
    }

    public void setNotificationCategorySettingId(ByteString notificationCategorySettingId) {
        this.notificationCategorySettingId = notificationCategorySettingId;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    @Override
    public Persistable copy() {
        NotificationCategorySettingEmailRecipientRecord copy = new NotificationCategorySettingEmailRecipientRecord();

        copy.setId(id);
        copy.setVersion(version);
        copy.setValid(valid);

        copy.setUserUuid(userUuid);
        copy.setNotificationCategorySettingId(notificationCategorySettingId);
        return copy;
    }

}
