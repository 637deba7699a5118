/*
 * Stores one company's preferences for one notification category: an in-app value and an email
 * frequency string. It is a Persistable that belongs to a company, and its copy carries over every
 * field, including the inherited id, validity and version.
 */
package com.avast.bc.notification.setting.category.dao;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.google.protobuf.ByteString;

public class NotificationCategorySettingRecord extends Persistable implements BelongsToCompany {

    /**
     * Annotated with Company as the foreign class; the in-memory DAO also locates a setting's
     * company list through this value when deleting it.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    /**
     * Matched with == by getCategorySetting when a company's setting for one category is looked
     * up.
     */
    private int notificationCategory;
    /**
     * Stored and copied unchanged; nothing here interprets its value.
     */
    private long notificationInApp;
    /**
     * Kept as a single string; no code here parses or validates it.
     */
    private String emailFrequencies;

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public int getNotificationCategory() {
        return notificationCategory;
    }

    public void setNotificationCategory(int notificationCategory) {
        this.notificationCategory = notificationCategory;
    }

    public long getNotificationInApp() {
        return notificationInApp;
    }

    public void setNotificationInApp(long notificationInApp) {
        this.notificationInApp = notificationInApp;
    }

    public String getEmailFrequencies() {
        return emailFrequencies;
    }

    public void setEmailFrequencies(String emailFrequencies) {
        this.emailFrequencies = emailFrequencies;
    }

    @Override
    public Persistable copy() {
        NotificationCategorySettingRecord copy = new NotificationCategorySettingRecord();

        copy.setId(this.id);
        copy.setValid(this.valid);
        copy.setVersion(this.version);

        copy.setNotificationCategory(this.notificationCategory);
        copy.setNotificationInApp(this.notificationInApp);
        copy.setEmailFrequencies(this.emailFrequencies);

        copy.setCompanyId(this.companyId);
        return copy;
    }
}
