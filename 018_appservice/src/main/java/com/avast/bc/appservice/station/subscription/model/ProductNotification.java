/*
 * Data holder for one stored notification: owning company, payload bytes, type and a class-name
 * string. The id stays null until the DAO's create sets it. The BelongsToCompany interface is
 * satisfied through getCompanyId.
 */
package com.avast.bc.appservice.station.subscription.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.google.protobuf.ByteString;

public class ProductNotification implements BelongsToCompany {

    /**
     * Null after either constructor; assigned by ProductNotificationDaoImpl.create.
     */
    private ByteString id;
    private ByteString companyId;
    /**
     * Raw payload bytes, kept uninterpreted here.
     */
    private ByteString message;
    private ProductNotificationType notificationType;
    /**
     * Plain string naming a class, kept beside the payload.
     */
    private String dtoClass;
    private long creationTime;

    public ByteString getId() {
        return id;
    }

    public void setId(ByteString id) {
        this.id = id;
    }

    /**
     * Leaves every field at its default: null references, zero creationTime.
     */
    public ProductNotification() {}

    /**
     * Sets every field except id, which create assigns.
     */
    public ProductNotification(
            ByteString companyId,
            ByteString message,
            ProductNotificationType notificationType,
            String dtoClass,
            long creationTime
    ) {
        this.companyId = companyId;
        this.message = message;
        this.notificationType = notificationType;
        this.dtoClass = dtoClass;
        this.creationTime = creationTime;
    }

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
        // Leaves out message and creationTime, so payload bytes never appear in log output.
        return String.format("id: %s, companyId: %s, notification type: %s, class: %s", id, companyId, notificationType, dtoClass);
    }
}
