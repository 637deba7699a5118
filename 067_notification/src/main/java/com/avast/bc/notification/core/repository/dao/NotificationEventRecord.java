/*
 * Holds one notification event row as a mutable bean tied to a company: the company id, the
 * integer index of its notification definition, four state flags, who performed its action and
 * when, and a timestamp. NotificationEventDaoImpl binds these beans as statement parameters,
 * receives them from its queries, and uses them as map keys in getAttributes. copy duplicates
 * every field, and getTimeStampAsSecondsFromEpoch converts the stored timestamp to whole seconds.
 */
package com.avast.bc.notification.core.repository.dao;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import java.sql.Timestamp;
import java.time.Instant;

@Validable
public class NotificationEventRecord extends Persistable implements BelongsToCompany {
    /**
     * Built once from UTF-8 text. Since ByteString is immutable, every reader sees the same value.
     */
    @SuppressWarnings("null")
    public static final ByteString DEFAULT_ID = ByteString.copyFromUtf8("DEFAULT_ID");

    /**
     * Marks companyId as referring to a Company object; the value comes back through the
     * BelongsToCompany accessors below.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    /**
     * Index of the notification definition
     */
    private int definition;
    /**
     * True if there are unprocessed notifications about the event.
     */
    private boolean pending;
    /**
     * True if unperformed 'in-app' notifications of the event are no longer considered as in-app.
     */
    private boolean inAppDead;
    /**
     * True if the event has been overridden by another event.
     */
    private boolean overridden;
    /**
     * True if the action has been performed. The exact semantics then depend on definition of the notification and the
     * channel.
     */
    private boolean actionPerformed;
    /**
     * Who took the action for this event (in case the action was performed)
     */
    private String actionPerformedBy;
    /**
     * Unix timestamp(miliseconds) of action taken
     */
    private Long actionPerformedAt;
    /**
     * Stays null until set; getTimeStampAsSecondsFromEpoch needs it to be non-null.
     */
    private Timestamp timeStamp;

    @Override
    public NotificationEventRecord copy() {
        // Copies all ten fields, including the inherited id, so a field added to the class must be
        // added here too. ByteString values are immutable, but the Timestamp instance is shared,
        // so calling setTime on it changes both records.
        NotificationEventRecord copy = new NotificationEventRecord();
        copy.setId(id);
        copy.setCompanyId(companyId);
        copy.setDefinition(definition);
        copy.setPending(pending);
        copy.setOverridden(overridden);
        copy.setActionPerformed(actionPerformed);
        copy.setActionPerformedAt(actionPerformedAt);
        copy.setActionPerformedBy(actionPerformedBy);
        copy.setTimeStamp(timeStamp);
        copy.setInAppDead(inAppDead);

        return copy;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    @Override
    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * @see NotificationEventRecord#actionPerformed
     */
    public boolean isActionPerformed() {
        return actionPerformed;
    }

    /**
     * @see NotificationEventRecord#actionPerformed
     */
    public void setActionPerformed(boolean actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public Timestamp getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Timestamp timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStampAsSecondsFromEpoch() {
        Instant.ofEpochSecond(timeStamp.getTime());
        // getTime gives milliseconds, and integer division truncates toward zero. For example,
        // 1,700,000,000,999 ms becomes 1,700,000,000 s, and -1,500 ms becomes -1 s. A null
        // timeStamp throws NullPointerException here.
        long millis = timeStamp.getTime();
        long seconds = millis / 1000;
        return seconds;
    }

    public void setOverridden(boolean overridden) {
        this.overridden = overridden;
    }

    /**
     * @see #overridden
     */
    public boolean isOverridden() {
        return overridden;
    }

    public boolean isInAppDead() {
        return inAppDead;
    }

    public void setInAppDead(boolean inAppDead) {
        this.inAppDead = inAppDead;
    }

    public String getActionPerformedBy() {
        return actionPerformedBy;
    }

    public void setActionPerformedBy(String actionPerformedBy) {
        this.actionPerformedBy = actionPerformedBy;
    }

    /**
     * Boxed Long, so null means no performance time has been recorded; the DAO's performed call
     * binds epoch milliseconds for this column.
     */
    public Long getActionPerformedAt() {
        return actionPerformedAt;
    }

    public void setActionPerformedAt(Long actionPerformedAt) {
        this.actionPerformedAt = actionPerformedAt;
    }

    @Override
    public String toString() {
        // Prints only the definition, the pending and performed flags, and the timestamp. It
        // leaves out the id and company id, so two different events can print identically.
        StringBuilder bldr = new StringBuilder();
        bldr.append("NotificationEventRecord[");

        bldr.append("definition: " + getDefinition() + ",");
        bldr.append("isPending: " + isPending() + ",");
        bldr.append("isPerformed: " + isActionPerformed() + ",");
        bldr.append("timestamp: " + getTimeStamp());

        bldr.append("]");
        return bldr.toString();
    }
}
