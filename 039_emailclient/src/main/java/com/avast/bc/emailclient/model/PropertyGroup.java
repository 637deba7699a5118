/*
 * Bundles a named group of resource bundle keys and literal values for a template, built through
 * PropertyGroupBuilder. The builder collects keys in a list and values in an insertion-ordered
 * set. Calling build hands those same collections to the group and only then checks the group
 * name. EmailMessageRequest builds groups in its constructor and rejects any group with bundle
 * keys when it has no default bundle.
 */
package com.avast.bc.emailclient.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PropertyGroup {

    private final String groupName;
    private final List<ResourceBundleKey> resourceBundleKeys;
    /**
     * Insertion-ordered; adding a value equal to one already present leaves the set unchanged.
     */
    private final Set<Object> values;

    private PropertyGroup(final String groupName, final List<ResourceBundleKey> resourceBundleKeys, final Set<Object> values) {
        ArgumentAssertion.mustNotBeNullOrEmpty(groupName, "Group name");
        this.groupName = groupName;
        this.resourceBundleKeys = resourceBundleKeys;
        this.values = values;
    }

    public static PropertyGroupBuilder newPropertyGroup(String groupName) {
        return new PropertyGroupBuilder(groupName);
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ResourceBundleKey> getResourceBundleKeys() {
        return resourceBundleKeys;
    }

    public Set<Object> getValues() {
        return values;
    }

    public static final class PropertyGroupBuilder {
        private final String groupName;
        /**
         * These collections are passed to every group built from this builder, so later additions
         * also appear in groups already built.
         */
        private final List<ResourceBundleKey> resourceBundleKeys = Lists.newArrayList();
        private final Set<Object> values = Sets.newLinkedHashSet();

        /**
         * The name is checked only in the group constructor, at build time, not here.
         */
        private PropertyGroupBuilder(final String groupName) {
            this.groupName = groupName;
        }

        /**
         * The key is wrapped with an empty custom-values map; a null key fails at once in
         * ResourceBundleKey rather than at build.
         */
        public PropertyGroupBuilder addResourceBundleKey(String resourceBundleKey) {
            this.resourceBundleKeys.add(ResourceBundleKey.newInstanceEmptyCustomValues(resourceBundleKey));
            return this;
        }

        public PropertyGroupBuilder addResourceBundleKeyWithCustomValues(final String resourceBundleKey, final Map<String, Object> customResourceBundleValues) {
            this.resourceBundleKeys.add(ResourceBundleKey.newInstanceWithCustomValues(resourceBundleKey, customResourceBundleValues));
            return this;
        }

        public PropertyGroupBuilder addValue(Object value) {
            this.values.add(value);
            return this;
        }

        public PropertyGroup build() {
            return new PropertyGroup(groupName, resourceBundleKeys, values);
        }
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("groupName", groupName)
                .add("resourceBundleKey", resourceBundleKeys)
                .add("values", values)
                .toString();
    }

}
