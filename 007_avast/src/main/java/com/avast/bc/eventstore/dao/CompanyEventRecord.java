/*
 * Holds one stored company event as a persistable row keyed by a ByteString id. The event itself
 * is kept as a serialized string beside the company, timestamp and event id it is queried by.
 * Optional metadata covers the acting user's email and a saved execution context. Records are
 * filled by CompanyEventRecordMapper on write, read back by the DAO, and turned into events again
 * by the same mapper.
 */
package com.avast.bc.eventstore.dao;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

public class CompanyEventRecord extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Company the event belongs to; the time-frame query filters on it and deleteByCompany removes
     * by it.
     */
    private ByteString companyId;
    /**
     * Event time taken from CompanyEvent.getTimestamp(), compared against the query's fromUtc and
     * toUtc bounds.
     */
    private long timestamp;
    /**
     * Key produced by EventIdMapper; on read it selects the class that the stored event text is
     * decoded into.
     */
    private String eventId;
    /**
     * May be null when the event was inserted without a user.
     */
    private String userEmail;
    /**
     * Serialized execution context; it is null when no context was active at insert time, and it
     * is only meaningful together with executionContextType.
     */
    private String executionContext;
    private String executionContextType;
    /**
     * Event body as serialized by JsonMapper.
     */
    private String event;

    /**
     * @param companyId
     *     {@link #companyId}
     */
    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    /**
     * @param timestamp
     *     {@link #timestamp}
     */
    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @param eventId
     *     {@link #eventId}
     */
    public void setEventId(final String eventId) {
        this.eventId = eventId;
    }

    /**
     * @param userEmail
     *     {@link #userEmail}
     */
    public void setUserEmail(final String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * @param executionContext
     *     {@link #executionContext}
     */
    public void setExecutionContext(final String executionContext) {
        this.executionContext = executionContext;
    }

    /**
     * @param event
     *     {@link #event}
     */
    public void setEvent(final String event) {
        this.event = event;
    }

    /**
     * @return {@link #companyId}
     */
    public ByteString getCompanyId() {
        return companyId;
    }

    /**
     * @return {@link #timestamp}
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return {@link #eventId}
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * @return {@link #userEmail}
     */
    public String getUserEmail() {
        return userEmail;
    }

    /**
     * @return {@link #executionContext}
     */
    public String getExecutionContext() {
        return executionContext;
    }

    /**
     * @return {@link #executionContextType}
     */
    public String getExecutionContextType() {
        return executionContextType;
    }

    /**
     * @param executionContextType
     *     {@link #executionContextType}
     */
    public void setExecutionContextType(final String executionContextType) {
        this.executionContextType = executionContextType;
    }

    /**
     * @return {@link #event}
     */
    public String getEvent() {
        return event;
    }

    /**
     * Builds a field-by-field copy, including the id, version and validity flag kept by the base
     * class. ByteString and String are immutable, so sharing their references keeps the copy
     * independent.
     */
    @Override
    public Persistable copy() {
        final CompanyEventRecord companyEventRecord = new CompanyEventRecord();

        companyEventRecord.setId(getId());
        companyEventRecord.setVersion(getVersion());
        companyEventRecord.setValid(isValid());

        companyEventRecord.setCompanyId(getCompanyId());
        companyEventRecord.setTimestamp(getTimestamp());
        companyEventRecord.setExecutionContext(getExecutionContext());
        companyEventRecord.setExecutionContextType(getExecutionContextType());
        companyEventRecord.setUserEmail(getUserEmail());
        companyEventRecord.setEventId(getEventId());
        companyEventRecord.setEvent(getEvent());

        return companyEventRecord;
    }

}
