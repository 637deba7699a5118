/*
 * An immutable pair of a key and a value that Jackson builds through its constructor from the JSON
 * properties "key" and "value". Equality and the hash code cover both parts.
 */
package com.avast.bc.report.common.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Two values that belong together, such as a point of a timeline and its value.
 */
public final class Pair<K, V> {

    private final K key;
    private final V value;

    @JsonCreator
    public Pair(@JsonProperty("key") K key, @JsonProperty("value") V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes rather than using instanceof means a Pair equals only another Pair,
        // whatever its type arguments: Pair("a", 1) equals another Pair("a", 1) even when the two
        // are declared with different generic types.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Pair<?, ?> other = (Pair<?, ?>) obj;
        // Guava's Objects.equal takes two nulls as equal, so Pair(null, null) equals another
        // Pair(null, null).
        return Objects.equal(key, other.key) && Objects.equal(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key, value);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("key", key).add("value", value).toString();
    }
}
