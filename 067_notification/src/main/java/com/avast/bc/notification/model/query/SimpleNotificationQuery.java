/*
 * Describes a per-company notification query with optional dead and pending filters, an age cutoff
 * in either direction, a result limit, a time zone and an in-memory predicate over
 * NotificationInfo. The builder holds defaults for the optional parts, and get() requires only a
 * company id and a definitions collection before copying all fields into the query.
 */
package com.avast.bc.notification.model.query;

import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.util.assertion.StateAssertion;
import com.google.protobuf.ByteString;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;

public class SimpleNotificationQuery extends NotificationQuery {

    private ByteString companyId;

    private Collection<NotificationDefinition> definitions;

    /**
     * Both flags are three-state: null means no filter, so check isDeadAvailable or
     * isPendingAvailable before reading the Boolean.
     */
    private Boolean dead;
    private Boolean pending;

    /**
     * Holds the cutoff as epoch seconds taken from NotificationAge, not a duration; it stays 0
     * when no age method was called.
     */
    private long ageInSeconds;
    /**
     * true after olderThan, false after notOlderThan or when no age was set; it tells which side
     * of the cutoff is wanted.
     */
    private boolean ofOlderAge;

    private Integer limit;

    private ZoneOffset timeZone;
    private Predicate<NotificationInfo> predicate;

    private SimpleNotificationQuery(SimpleNotificationQuery.Builder b) {
        this.companyId = b.companyId;
        this.dead = b.dead;
        this.pending = b.pending;
        this.limit = b.limit;
        this.ageInSeconds = b.ageInSeconds;
        this.ofOlderAge = b.ofOlderAge;
        this.definitions = b.definitions;
        this.predicate = b.predicate;
        this.timeZone = b.timeZone;
    }

    public ByteString companyId() {
        return companyId;
    }

    public boolean isDeadAvailable() {
        return dead != null;
    }

    public Boolean isDead() {
        return dead;
    }

    public boolean isPendingAvailable() {
        return pending != null;
    }

    public Boolean isPending() {
        return pending;
    }

    public Collection<NotificationDefinition> definitions() {
        return definitions;
    }

    /**
     * The field is always filled from the builder's int, so unboxing here never meets null;
     * Integer.MAX_VALUE means no limit.
     */
    public int limit() {
        return limit;
    }

    public long ageInSeconds() {
        return ageInSeconds;
    }

    public boolean isAgeOlder() {
        return ofOlderAge;
    }

    public Predicate<NotificationInfo> predicate() {
        return predicate;
    }

    /**
     * Empty when inTimeZone was never called or was given null.
     */
    public Optional<ZoneOffset> getTimeZone() { return Optional.ofNullable(timeZone); }

    public final static class Builder implements NotificationQuery.Builder {

        ByteString companyId;
        Boolean dead;
        Boolean pending;
        long ageInSeconds = 0;
        boolean ofOlderAge;
        private ZoneOffset timeZone;
        /**
         * Integer.MAX_VALUE is the unlimited marker that isLimitBounded and unlimited rely on.
         */
        int limit = Integer.MAX_VALUE;
        Collection<NotificationDefinition> definitions;
        Predicate<NotificationInfo> predicate = x -> true;

        public SimpleNotificationQuery.Builder forCompany(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public SimpleNotificationQuery.Builder deadEvents() {
            this.dead = true;
            return this;
        }

        public SimpleNotificationQuery.Builder notDeadEvents() {
            this.dead = false;
            return this;
        }

        public SimpleNotificationQuery.Builder pending() {
            this.pending = true;
            return this;
        }

        public SimpleNotificationQuery.Builder notPending() {
            this.pending = false;
            return this;
        }

        public SimpleNotificationQuery.Builder inTimeZone(ZoneOffset zoneOffset) {
            this.timeZone = zoneOffset;
            return this;
        }

        /**
         * olderThan and notOlderThan overwrite each other; e.g.
         * notOlderThan(NotificationAge.lastWeek()) keeps the epoch second seven days before now
         * with ofOlderAge false.
         */
        public SimpleNotificationQuery.Builder notOlderThan(NotificationAge ageBuilder) {
            this.ageInSeconds = ageBuilder.secondsSinceEpoch();
            this.ofOlderAge = false;
            return this;
        }

        public SimpleNotificationQuery.Builder olderThan(NotificationAge ageBuilder) {
            this.ageInSeconds = ageBuilder.secondsSinceEpoch();
            this.ofOlderAge = true;
            return this;
        }

        public SimpleNotificationQuery.Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public boolean isLimitBounded() {
            return this.limit != Integer.MAX_VALUE;
        }

        public SimpleNotificationQuery.Builder unlimited() {
            this.limit = Integer.MAX_VALUE;
            return this;
        }

        /**
         * The varargs array is wrapped in a fixed-size Arrays.asList view and stored like any
         * other collection.
         */
        public SimpleNotificationQuery.Builder ofType(NotificationDefinition... definitions) {
            return ofType(Arrays.asList(definitions));
        }

        /**
         * Replaces rather than adds to earlier definitions; an empty collection passes this check
         * and is kept.
         */
        public SimpleNotificationQuery.Builder ofType(Collection<NotificationDefinition> definitions) {
            ArgumentAssertion.mustNotBeNull(definitions, "Including notification definitions");

            this.definitions = definitions;
            return this;
        }

        public SimpleNotificationQuery.Builder ofAllTypes() {
            return ofType(NotificationDefinitions.regularDefinitions());
        }

        /**
         * Replaces the accept-all default predicate, so only the severity given in the last call
         * is excluded.
         */
        public SimpleNotificationQuery.Builder notWithSeverity(final NotificationSeverity severity) {
            this.predicate = x -> x.getSeverity() != severity;
            return this;
        }

        @Override
        public SimpleNotificationQuery get() {
            // forCompany does no check, so a missing company id is first rejected here;
            // definitions must come from an ofType or ofAllTypes call but may be empty.
            StateAssertion.mustNotBeNullOrEmpty(this.companyId, "CompanyId");
            ArgumentAssertion.mustNotBeNull(this.definitions, "Notification definitions");

            return new SimpleNotificationQuery(this);
        }
    }

}
