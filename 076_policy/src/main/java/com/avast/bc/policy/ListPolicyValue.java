/*
 * A policy value that holds an ordered list of other policy values under one path and an optional
 * platform. Callers get a Builder from newList, set the path, the platform and the items in any
 * order, and then call build. The build step passes the collected path, platform and items to the
 * new value. Equality and hash code both use the path, the platform and the items, so two lists
 * holding the same items in a different order are not equal.
 */
package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListPolicyValue extends PolicyValue {

    /**
     * Items keep the order in which withItem and withItems added them.
     */
    private final List<PolicyValue> items;

    public static final Builder newList() {
        return new Builder();
    }

    public static final class Builder {
        PolicyValuePath path;
        List<PolicyValue> items = new ArrayList<>();
        StationPlatform platform;
        Class<?> type;

        Builder() {
        }

        public Builder on(final StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder path(final String path) {
            return path(PolicyValuePath.fromCompactForm(path));
        }

        public Builder path(final PolicyValuePath path) {
            ArgumentAssertion.mustNotBeNull(path, "PolicyValue path");
            this.path = path;
            return this;
        }

        public Builder ofType(final Class<?> type) {
            ArgumentAssertion.mustNotBeNull(type, "PolicyValue type");
            this.type = type;
            return this;
        }

        /**
         * The item is appended as given, so nulls and duplicates are kept.
         */
        public Builder withItem(final PolicyValue item) {
            items.add(item);
            return this;
        }

        /**
         * Appends every element of the given list after the items already added, so repeated calls
         * concatenate.
         */
        public Builder withItems(final List<? extends PolicyValue> items) {
            items.forEach(this.items::add);
            return this;
        }

        public ListPolicyValue build() {
            return new ListPolicyValue(this);
        }

    }

    ListPolicyValue(final Builder builder) {
        super(builder.path, builder.platform);
        items = builder.items;
    }

    public List<PolicyValue> items() {
        return items;
    }

    @Override
    public String toString() {
        return "ListPolicyValue[" +
                "items=" + items +
                "]";
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = result * 37 + path().hashCode();
        // Platform may be null, so it is hashed through Objects.hashCode, which gives 0 for null,
        // while the path is hashed directly.
        result = result * 37 + Objects.hashCode(platform());
        result = result * 37 + items.hashCode();

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ListPolicyValue)) {
            return false;
        }

        ListPolicyValue that = (ListPolicyValue) obj;

        if (!path().equals(that.path())) {
            return false;
        }

        if (!Objects.equals(platform(), that.platform())) {
            return false;
        }

        return items.equals(that.items);
    }

}
