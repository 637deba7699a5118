/*
 * Minimal key-value store contract backing the in-memory sequence counters.
 */
package com.avast.bc.core.encryption;

public interface ObjectCache<K, V> {
    V get(K key);

    V put(K key, V value);

    V putIfAbsent(K key, V value);
}
