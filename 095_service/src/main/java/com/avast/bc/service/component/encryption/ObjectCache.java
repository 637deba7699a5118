/*
 * Minimal key-value store contract, used by the generator for its per-id counters.
 */
package com.avast.bc.service.component.encryption;

public interface ObjectCache<K, V> {
    V get(K key);

    V put(K key, V value);

    V putIfAbsent(K key, V value);
}
