package com.avast.bc.core.encryption;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * ObjectCache over a ConcurrentHashMap. Entries never expire; they live as long as the cache.
 */
public class ConcurrentHashMapCache<K, V> implements ObjectCache<K, V> {

    private final ConcurrentMap<K, V> map = new ConcurrentHashMap<>();

    @Override
    public V get(K key) {
        return map.get(key);
    }

    /**
     * Returns the value that was stored for the key before, or null.
     */
    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    /**
     * Unlike ConcurrentMap.putIfAbsent, returns the value now stored for the key: the given one when
     * the key was absent, otherwise the one already there. Concurrent callers therefore all get the
     * same instance.
     */
    @Override
    public V putIfAbsent(K key, V value) {
        final V previous = map.putIfAbsent(key, value);
        return previous != null ? previous : value;
    }
}
