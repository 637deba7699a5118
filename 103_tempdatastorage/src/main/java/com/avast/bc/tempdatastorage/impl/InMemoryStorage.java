/*
 * Minimal key-value contract through which the service stores per-company saved-data lists.
 */
package com.avast.bc.tempdatastorage.impl;

public interface InMemoryStorage<K,V> {

    boolean containsKey(K companyId);

    void put(K companyId, V savedData);

    V getIfPresent(K companyId);

    void remove(K key);

}
