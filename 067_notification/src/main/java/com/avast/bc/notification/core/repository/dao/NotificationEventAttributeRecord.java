/*
 * Holds one key/value attribute of a notification event, tied to the event through eventId and to
 * a company through companyId. The in-memory DAO matches it to events by comparing eventId with
 * the event's id.
 */
package com.avast.bc.notification.core.repository.dao;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.google.protobuf.ByteString;

public class NotificationEventAttributeRecord extends Persistable implements BelongsToCompany {

    /**
     * Annotated as a foreign reference to Company.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Must equal the owning event's id for getAttributes and deleteAttributesOfEvents to find this
     * attribute.
     */
    private ByteString eventId;

    private String key;

    private String value;

    /**
     * Sets only key and value; companyId and eventId stay null until set, and the in-memory DAO
     * assigns the id on insert.
     */
    public NotificationEventAttributeRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public NotificationEventAttributeRecord() {

    }

    /**
     * Field-by-field copy that includes the inherited id, so the copy refers to the same stored
     * attribute.
     */
    @Override
    public NotificationEventAttributeRecord copy() {
        NotificationEventAttributeRecord copy = new NotificationEventAttributeRecord();
        copy.setId(getId());
        copy.setCompanyId(companyId);
        copy.setEventId(eventId);
        copy.setKey(key);
        copy.setValue(value);
        return copy;
    }

    public ByteString getEventId() {
        return eventId;
    }

    public void setEventId(ByteString eventId) {
        this.eventId = eventId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    /**
     * Shows only key and value; ids and company are left out.
     */
    @Override
    public String toString() {
        return "Attribute[" + getKey() + "=" + getValue() + "]";
    }
}
