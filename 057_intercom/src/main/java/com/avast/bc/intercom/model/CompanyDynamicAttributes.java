/*
 * Holds a loose set of company attributes keyed by IntercomCompanyAttribute with values of any
 * type, filled through add and read one at a time through get or all at once through getAll.
 */
package com.avast.bc.intercom.model;

import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CompanyDynamicAttributes {
    private final Map<IntercomCompanyAttribute, Object> attributes;

    /**
     * Starts with an empty HashMap that this object owns.
     */
    public CompanyDynamicAttributes() {
        this(new HashMap<>());
    }

    /**
     * Keeps the given map itself, without copying, so later add calls write into the caller's map
     * and the caller's own changes show through.
     */
    public CompanyDynamicAttributes(
            Map<IntercomCompanyAttribute, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * A second add for the same attribute replaces the earlier value.
     */
    public void add(IntercomCompanyAttribute attribute, Object value) {
        attributes.put(attribute, value);
    }

    /**
     * Returns null for an attribute never added. The cast is unchecked, so asking for the wrong T
     * fails with ClassCastException at the caller's assignment, not here.
     */
    public <T> T get(IntercomCompanyAttribute attribute) {
        @SuppressWarnings("unchecked")
        T value = (T) attributes.get(attribute);
        return value;
    }

    /**
     * A read-only view, not a snapshot: values added later appear in it, but put on it throws
     * UnsupportedOperationException.
     */
    public Map<IntercomCompanyAttribute, Object> getAll() {
        return Collections.unmodifiableMap(attributes);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("attributes", attributes)
                .toString();
    }
}
