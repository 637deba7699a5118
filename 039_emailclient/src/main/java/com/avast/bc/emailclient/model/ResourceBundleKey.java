/*
 * Names one resource bundle key plus optional values belonging to it, and compares keys by both.
 * Two factories create keys with an empty or a given map; the constructor rejects a null key or
 * map.
 */
package com.avast.bc.emailclient.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Maps;

import java.util.Map;

public class ResourceBundleKey {

    private final String key;
    /**
     * Held as the caller's map, not copied, so changes the caller makes later affect equals and
     * hashCode.
     */
    private final Map<String, Object> customResourceBundleValues;

    public static final ResourceBundleKey newInstanceEmptyCustomValues(final String resourceBundleKey) {
        return new ResourceBundleKey(resourceBundleKey, Maps.<String, Object>newHashMap());
    }

    public static final ResourceBundleKey newInstanceWithCustomValues(final String resourceBundleKey, final Map<String, Object> customResourceBundleValues) {
        return new ResourceBundleKey(resourceBundleKey, customResourceBundleValues);
    }

    private ResourceBundleKey(final String resourceBundleKey, final Map<String, Object> customResourceBundleValues) {
        ArgumentAssertion.mustNotBeNull(resourceBundleKey, "Resource bundle key");
        ArgumentAssertion.mustNotBeNull(customResourceBundleValues, "Custom resource bundle values");
        this.key = resourceBundleKey;
        this.customResourceBundleValues = customResourceBundleValues;
    }

    /**
     * Returns a new HashMap each call, so callers can edit the result without changing this key.
     */
    public Map<String, Object> getCustomResourceBundleValues() {
        return Maps.newHashMap(customResourceBundleValues);
    }

    public String getKey() {
        return key;
    }

    /**
     * Equal when the keys match and the custom-value maps hold the same entries.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ResourceBundleKey that = (ResourceBundleKey) o;
        return Objects.equal(this.key, that.key) &&
                Objects.equal(this.customResourceBundleValues, that.customResourceBundleValues);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key, customResourceBundleValues);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("resourceBundleKey", key)
                .add("customResourceBundleValues", customResourceBundleValues)
            .toString();
    }
}
