/*
 * Represents a query that selects notifications by a list of protobuf ByteString ids, built
 * through a nested builder that collects ids one at a time. Each id is checked as it is added, and
 * get() refuses to build when no id was collected.
 */
package com.avast.bc.notification.model.query;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.util.assertion.StateAssertion;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 *
 * Query to fetch notifications based on their ids
 */
public class ByIdNotificationQuery extends NotificationQuery {

    private final Collection<ByteString> ids;

    private ByIdNotificationQuery(final ByIdNotificationQuery.Builder builder) {
        // The builder's list is taken as is, not copied, so ids added to the same builder after
        // get() also show up in this query.
        this.ids = builder.ids;
    }

    public Collection<ByteString> ids() {
        // Read-only view over the shared list; callers cannot add or remove ids through it.
        return Collections.unmodifiableCollection(ids);
    }

    public static final class Builder implements NotificationQuery.Builder {
        private final Collection<ByteString> ids = new ArrayList<>();

        public ByIdNotificationQuery.Builder ofId(final ByteString id) {
            ArgumentAssertion.mustNotBeNullOrEmpty(id, "Notification id");
            this.ids.add(id);
            return this;
        }

        @Override
        public ByIdNotificationQuery get() {
            // An empty builder fails here, so a built query always carries at least one id.
            StateAssertion.mustNotBeNullOrEmpty(this.ids, "Notification ids");
            return new ByIdNotificationQuery(this);
        }
    }
}
