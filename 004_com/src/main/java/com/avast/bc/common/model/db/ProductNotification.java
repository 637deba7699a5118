/*
 * Message addressed to a company, stored as raw bytes with a category, a class name kept as text,
 * and a creation time. It does not extend Persistable, so it has no version or valid flag and
 * manages its own id.
 */
package com.avast.bc.common.model.db;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.google.protobuf.ByteString;

public class ProductNotification implements BelongsToCompany {

    private ByteString id;
    private ByteString companyId;
    private ByteString message;
    private ProductNotificationType notificationType;
    private String dtoClass;
    private long creationTime;

    public ByteString getId() {
        return id;
    }

    public void setId(ByteString id) {
        this.id = id;
    }

    /**
     * Leaves every field at its default; the id is only ever set through setId.
     */
    public ProductNotification() {
    }

    /**
     * Does not set id, which stays null until setId is called.
     */
    public ProductNotification(ByteString companyId, ByteString message, ProductNotificationType notificationType, String dtoClass, long creationTime) {
        this.companyId = companyId;
        this.message = message;
        this.notificationType = notificationType;
        this.dtoClass = dtoClass;
        this.creationTime = creationTime;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getMessage() {
        return message;
    }

    public void setMessage(ByteString message) {
        this.message = message;
    }

    public ProductNotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(ProductNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getDtoClass() {
        return dtoClass;
    }

    public void setDtoClass(String dtoClass) {
        this.dtoClass = dtoClass;
    }

    @Override
    public String toString() {
        // Leaves out message and creationTime, and prints the ids as raw ByteString text.
        return String.format("id: %s, companyId: %s, notification type: %s, class: %s", id, companyId, notificationType, dtoClass);
    }
}
