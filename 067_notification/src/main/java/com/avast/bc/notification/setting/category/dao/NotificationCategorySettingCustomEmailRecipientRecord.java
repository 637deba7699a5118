/*
 * Holds a free-form email address attached to one notification category setting, plus a copy that
 * carries over the id, valid flag and version from Persistable along with both own fields.
 */
package com.avast.bc.notification.setting.category.dao;

import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

public final class NotificationCategorySettingCustomEmailRecipientRecord
        extends Persistable {

    /**
     * Id of the owning NotificationCategorySettingRecord; the DAOs group, read and delete these
     * records by this value.
     */
    private ByteString notificationCategorySettingId;
    private String email;

    public ByteString getNotificationCategorySettingId() {
        return notificationCategorySettingId;
    }

    public void setNotificationCategorySettingId(ByteString notificationCategorySettingId) {
        this.notificationCategorySettingId = notificationCategorySettingId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public NotificationCategorySettingCustomEmailRecipientRecord copy() {
        NotificationCategorySettingCustomEmailRecipientRecord copy = new NotificationCategorySettingCustomEmailRecipientRecord();

        copy.setId(getId());
        copy.setValid(isValid());
        copy.setVersion(getVersion());

        copy.setNotificationCategorySettingId(getNotificationCategorySettingId());
        copy.setEmail(getEmail());

        return copy;
    }
}
