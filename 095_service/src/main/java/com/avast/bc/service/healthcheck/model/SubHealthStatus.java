/*
 * Records the outcome of one health check step: an id, a pass flag, and an error message that is
 * null on success. Instances come only from the static factories, which build the id from a fixed
 * pattern. This gives two kinds of ids, one for each database and a single one for the node
 * lookup.
 */
package com.avast.bc.service.healthcheck.model;

import com.google.common.base.Objects;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class SubHealthStatus implements Serializable {

    /**
     * Format pattern for database ids; database id 7 gives postgres-[7].
     */
    @JsonIgnore private static final String POSTGRES_TEST_ID = "postgres-[%s]";

    @JsonIgnore private static final String CASSANDRA_LOOKUP_TEST_ID = "cassandraLookup";

    private final String id;
    private final boolean success;
    private final String errorMessage;

    private SubHealthStatus(String id, boolean success, String errorMessage) {
        this.id = id;
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getId() {
        return id;
    }

    public static SubHealthStatus newFailedPostgres(String databaseId, String errorMessage) {
        // Stores the message as given; it may be null, for example when the exception had no
        // message.
        return new SubHealthStatus(String.format(POSTGRES_TEST_ID, databaseId), false , errorMessage);
    }

    public static SubHealthStatus newSucceedPostgres(String databaseId) {
        return new SubHealthStatus(String.format(POSTGRES_TEST_ID, databaseId), true, null);
    }

    public static SubHealthStatus newFailedCassandraLookup(String errorMessage) {
        // The pattern has no placeholders, so String.format returns it unchanged.
        return new SubHealthStatus(String.format(CASSANDRA_LOOKUP_TEST_ID), false , errorMessage);
    }

    public static SubHealthStatus newSucceedCassandraLookup() {
        return new SubHealthStatus(String.format(CASSANDRA_LOOKUP_TEST_ID), true, null);
    }

    @Override public String toString() {
        return Objects.toStringHelper(this)
                .add("id", id)
                .add("success", success)
                .add("errorMessage", errorMessage)
                .toString();
    }
}
