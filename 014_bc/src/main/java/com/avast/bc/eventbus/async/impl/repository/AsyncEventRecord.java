/*
 * Storage row for one async event delivery. It holds the owning company, subscriber and event
 * class ids, the JSON-serialised event and execution context, and the last-read time, failure flag
 * and creation time. AsyncEventMapper fills and reads it, the DAOs persist it, and
 * AsyncEventRepository updates lastRead and failed on stored copies.
 */
package com.avast.bc.eventbus.async.impl.repository;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class AsyncEventRecord extends Persistable implements BelongsToCompany {

    private ByteString companyId;
    private String subscriberClassId;
    /**
     * Holds the EventId annotation value of the event class; EventIdResolver turns it back into a
     * class when reading.
     */
    private String eventClassId;
    /**
     * JSON of an ExecutionContextRecord, written and parsed by AsyncEventMapper.
     */
    private String executionContext;
    private String event;

    /**
     * Set by AsyncEventRepository.moveToTrash; InMemoryAsyncEventDao moves records with this flag
     * set into its trash map on update.
     */
    private boolean failed;
    private long lastRead;
    /**
     * Epoch millis, stamped by AsyncEventDaoImpl.create.
     */
    private long created;

    public AsyncEventRecord() {
    }

    /**
     * Parameter order differs from field order: event comes before executionContext, so swapping
     * the two strings compiles without any error.
     */
    public AsyncEventRecord(final ByteString id, final long version, final boolean valid, final ByteString companyId, final String subscriberClassId, final String eventClassId, final String event, final String executionContext, final long lastRead, boolean failed, long created) {
        super(id, version, valid);
        this.companyId = companyId;
        this.subscriberClassId = subscriberClassId;
        this.eventClassId = eventClassId;
        this.event = event;
        this.executionContext = executionContext;
        this.lastRead = lastRead;
        this.failed = failed;
        this.created = created;
    }

    @Override
    public ByteString getId() {
        return id;
    }

    @Override
    public void setId(final ByteString id) {
        this.id = id;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public String getSubscriberClassId() {
        return subscriberClassId;
    }

    public void setSubscriberClassId(final String subscriberClassId) {
        this.subscriberClassId = subscriberClassId;
    }

    public String getEventClassId() {
        return eventClassId;
    }

    public void setEventClassId(final String eventClassId) {
        this.eventClassId = eventClassId;
    }


    public String getEvent() {
        return event;
    }

    public void setEvent(final String event) {
        this.event = event;
    }

    public String getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(final String executionContext) {
        this.executionContext = executionContext;
    }

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(final long lastRead) {
        this.lastRead = lastRead;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Field-by-field copy; the ByteString and String values are immutable, so sharing them with
     * the copy is harmless.
     */
    public Persistable copy() {
        return new AsyncEventRecord(id, version, valid, companyId, subscriberClassId, eventClassId, event, executionContext, lastRead, failed, created);
    }

    /**
     * Equality uses the superclass check plus id and companyId only. Payload, lastRead, failed and
     * created are ignored, so two reads of one record that differ only in lastRead are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final AsyncEventRecord that = (AsyncEventRecord) o;
        return Objects.equal(id, that.id) &&
                Objects.equal(companyId, that.companyId);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping the two consistent.
        return Objects.hashCode(super.hashCode(), id, companyId);
    }

    @Override
    public String toString() {
        // Omits failed and prints both JSON payloads in full, so the output can be long.
        return Objects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("companyId", IdUtil.idAsString(companyId))
                .add("subscriberClassId", subscriberClassId)
                .add("eventClassId", eventClassId)
                .add("executionContext", executionContext)
                .add("event", event)
                .add("lastRead", lastRead)
                .add("created", created)
                .toString();
    }

}
