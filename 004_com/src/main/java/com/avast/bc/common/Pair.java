/*
 * Immutable two-value holder with value-based equality. equals and hashCode go through
 * java.util.Objects, so either member may be null, and pairs with equal members are
 * interchangeable as map keys or set elements.
 */
package com.avast.bc.common;

import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * Immutable pair of two values, either of which may be null.
 */
public class Pair<K, V> {

    private final K key;
    private final V value;

    public Pair(K key, V value) {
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
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so a Pair never equals a subclass
        // instance that has the same members.
        if (o == null || getClass() != o.getClass()) return false;
        Pair<?, ?> pair = (Pair<?, ?>) o;
        return Objects.equals(key, pair.key) && Objects.equals(value, pair.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("key", key)
                .add("value", value)
                .toString();
    }
}
