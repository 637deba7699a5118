/*
 * Represents a policy value made of an ordered list of other policy values, which may themselves
 * be lists. newList() gives a Builder that gathers the shared fields and the items, and build()
 * hands it to the constructor. Unlike the other builders in this package, build() checks nothing,
 * so the path may be absent and the list may be empty. Equality and hashing cover the shared
 * fields and the items in order.
 */
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListPolicyValue extends PolicyValue {

    private final List<PolicyValue> items;

    public static final Builder newList() {
        return new Builder();
    }

    /**
     * Package-private, so outside the package only the builder creates instances.
     */
    ListPolicyValue(Builder builder) {
        super(builder.origin, builder.brand, builder.path, builder.platform, builder.state);
        this.items = builder.items;
    }

    /**
     * The builder starts its list empty and never replaces it, so this is never null, only
     * possibly empty.
     */
    public List<PolicyValue> items() {
        return items;
    }

    @Override
    public String toString() {
        // Shows only the items, not the path or the other shared fields.
        return "ListPolicyValue[items=" + items + "]";
    }

    /**
     * Shared fields are read here and in equals. Path, platform, origin, brand and state may
     * each be unset; unset fields are compared as null.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + Objects.hashCode(path());
        result = 37 * result + Objects.hashCode(platform());
        result = 37 * result + Objects.hashCode(origin());
        result = 37 * result + Objects.hashCode(brand());
        result = 37 * result + Objects.hashCode(state());
        // List.hashCode depends on element order, so the same items in another order generally
        // give a different hash.
        result = 37 * result + this.items.hashCode();

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ListPolicyValue))
            return false;
        final ListPolicyValue that = (ListPolicyValue) obj;

        if (!Objects.equals(this.path(), that.path()))
            return false;
        if (!Objects.equals(this.platform(), that.platform()))
            return false;
        if (!Objects.equals(this.origin(), that.origin()))
            return false;
        if (!Objects.equals(this.brand(), that.brand()))
            return false;
        if (!Objects.equals(this.state(), that.state()))
            return false;
        // List equality is element by element in order, so reordered items or an extra duplicate
        // make two values unequal.
        if (!this.items.equals(that.items))
            return false;

        return true;
    }

    /**
     * Collects the fields for one ListPolicyValue; items are appended, keeping insertion order and
     * duplicates.
     */
    public static final class Builder {
        StationPlatform platform;
        CompanyOrigin origin;
        Brand brand;
        PolicyValuePath path;
        PolicyValueState state;
        List<PolicyValue> items = new ArrayList<>();

        Builder() {
        }

        public Builder on(StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder from(CompanyOrigin origin, Brand brand) {
            ArgumentAssertion.mustNotBeNull(origin, "CompanyOrigin");
            ArgumentAssertion.mustNotBeNull(brand, "Brand");
            this.origin = origin;
            this.brand = brand;
            return this;
        }

        public Builder ofState(PolicyValueState state) {
            this.state = state;
            return this;
        }

        public Builder path(String path) {
            return path(PolicyValuePath.fromCompactForm(path));
        }

        public Builder path(PolicyValuePath path) {
            ArgumentAssertion.mustNotBeNull(path, "PolicyValue path");
            this.path = path;
            return this;
        }

        /**
         * No null check is made, and ArrayList accepts a null element.
         */
        public Builder withItem(PolicyValue item) {
            this.items.add(item);
            return this;
        }

        /**
         * Appends each element of the given list in its order after any items already added; a
         * null list throws NullPointerException from forEach.
         */
        public Builder withItems(List<? extends PolicyValue> items) {
            items.forEach(this.items::add);
            return this;
        }

        public ListPolicyValue build() {
            return new ListPolicyValue(this);
        }
    }

}
