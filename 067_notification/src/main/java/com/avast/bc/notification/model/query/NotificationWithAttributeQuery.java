/*
 * Describes a query for one company's notifications of given definitions whose attribute key
 * matches one of a set of values, with an optional pending filter. The builder gathers company,
 * definitions, the key with its values, and the pending flag; get() checks the required parts and
 * passes the references into a query with final fields.
 */
package com.avast.bc.notification.model.query;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.util.assertion.StateAssertion;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Query definition to fetch notification for a given company with a given attribute (key-value)
 */
public final class NotificationWithAttributeQuery extends NotificationQuery {

    private final ByteString companyId;

    private final Collection<NotificationDefinition> definitions;

    /**
     * Three-state flag: null means the query does not filter on pending, while true or false
     * selects that state; check isPendingAvailable before using isPending.
     */
    private final Boolean isPending;

    private final String attributeKey;

    private final Collection<String> attributeValues;

    private NotificationWithAttributeQuery(NotificationWithAttributeQuery.Builder b) {
        this.companyId = b.companyId;
        // The definitions list is the builder's own list, not a copy, so later ofType calls on
        // that builder change this query's definitions too.
        this.definitions = b.definitions;
        this.isPending = b.isPending;
        this.attributeKey = b.attributeKey;
        this.attributeValues = b.attributeValues;
    }

    public ByteString companyId() {
        return companyId;
    }

    public Collection<NotificationDefinition> definitions() {
        return definitions;
    }

    public boolean isPendingAvailable() {
        return isPending != null;
    }

    /**
     * May be null; unboxing it into a boolean without checking isPendingAvailable throws
     * NullPointerException.
     */
    public Boolean isPending() {
        return isPending;
    }

    public String attributeKey() {
        return attributeKey;
    }

    public Collection<String> attributeValues() {
        return attributeValues;
    }

    public final static class Builder implements NotificationQuery.Builder {
        private ByteString companyId;

        /**
         * Definitions accumulate across ofType and both ofTypes calls; duplicates are kept because
         * the list is an ArrayList.
         */
        private Collection<NotificationDefinition> definitions = new ArrayList<>();

        private String attributeKey;
        /**
         * Stays null until withAttribute or withAttributeValues is called, which get() treats as
         * missing.
         */
        private Collection<String> attributeValues;

        private Boolean isPending = null;

        public NotificationWithAttributeQuery.Builder forCompany(final ByteString companyId) {
            ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
            this.companyId = companyId;
            return this;
        }

        public NotificationWithAttributeQuery.Builder ofType(final NotificationDefinition definition) {
            ArgumentAssertion.mustNotBeNull(definition, "Notification definition");
            this.definitions.add(definition);
            return this;
        }

        public NotificationWithAttributeQuery.Builder ofTypes(final NotificationDefinition... definitions) {
            ArgumentAssertion.mustNotBeNullOrEmpty(definitions, "Notification definitions");
            this.definitions.addAll(Arrays.asList(definitions));
            return this;
        }

        public NotificationWithAttributeQuery.Builder ofTypes(final Collection<NotificationDefinition> definitions) {
            ArgumentAssertion.mustNotBeNullOrEmpty(definitions, "Notification definitions");
            this.definitions.addAll(definitions);
            return this;
        }

        /**
         * Replaces any key and values set before, so only the last withAttribute or
         * withAttributeValues call counts; the single value is stored as an immutable one-element
         * list.
         */
        public NotificationWithAttributeQuery.Builder withAttribute(final String key, final String value) {
            ArgumentAssertion.mustNotBeNullOrEmpty(key, "Attribute key");
            ArgumentAssertion.mustNotBeNullOrEmpty(value, "Attribute value");
            this.attributeKey = key;
            this.attributeValues = Collections.singletonList(value);
            return this;
        }

        /**
         * The values are copied, so later changes to the caller's collection do not reach the
         * query.
         */
        public NotificationWithAttributeQuery.Builder withAttributeValues(final String key, final Collection<String> values) {
            ArgumentAssertion.mustNotBeNullOrEmpty(key, "Attribute key");
            ArgumentAssertion.mustNotBeNullOrEmpty(values, "Attribute values");
            this.attributeKey = key;
            this.attributeValues = new ArrayList<>(values);
            return this;
        }

        /**
         * pending and notPending overwrite each other; the last call decides the filter.
         */
        public NotificationWithAttributeQuery.Builder pending() {
            this.isPending = true;
            return this;
        }

        public NotificationWithAttributeQuery.Builder notPending() {
            this.isPending = false;
            return this;
        }

        @Override
        public NotificationWithAttributeQuery get() {
            // The attribute key needs no check of its own because both attribute setters assign
            // key and values together, so non-null values imply a key was set.
            StateAssertion.mustNotBeNull(this.companyId, "Company id");
            StateAssertion.mustNotBeNullOrEmpty(this.definitions, "Notification definitions");
            StateAssertion.mustNotBeNull(this.attributeValues, "Attribute values");

            return new NotificationWithAttributeQuery(this);
        }
    }
}
