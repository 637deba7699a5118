/*
 * Holds one stored company event: the company, the timestamp, the event type id, the user email,
 * and the event and execution context as serialized strings. CompanyEventRecordMapper fills it on
 * write and reads it back on query. The id, version and validity come from Persistable.
 */
package com.avast.bc.eventstore.dao;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

public class CompanyEventRecord extends Persistable implements BelongsToCompany {

    private ByteString companyId;
    private long timestamp;
    private String eventId;
    private String userEmail;
    /**
     * Holds the serialized form of an ExecutionContextRecord, or null when the event was stored
     * without an execution context on the thread.
     */
    private String executionContext;
    private String event;

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEventId(final String eventId) {
        this.eventId = eventId;
    }

    public void setUserEmail(final String userEmail) {
        this.userEmail = userEmail;
    }

    public void setExecutionContext(final String executionContext) {
        this.executionContext = executionContext;
    }

    public void setEvent(final String event) {
        this.event = event;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventId() {
        return eventId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getExecutionContext() {
        return executionContext;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Builds a field-by-field copy that includes the Persistable id, version and validity.
     * ByteString and String values are immutable, so sharing the references does not tie the two
     * records' state together.
     */
    public Persistable copy() {
        final CompanyEventRecord companyEventRecord = new CompanyEventRecord();
        companyEventRecord.setId(getId());
        companyEventRecord.setVersion(getVersion());
        companyEventRecord.setValid(isValid());
        companyEventRecord.setCompanyId(getCompanyId());
        companyEventRecord.setTimestamp(getTimestamp());
        companyEventRecord.setExecutionContext(getExecutionContext());
        companyEventRecord.setUserEmail(getUserEmail());
        companyEventRecord.setEventId(getEventId());
        companyEventRecord.setEvent(getEvent());
        return companyEventRecord;
    }
}
