/*
 * Declares a keyed queue: values are put under a key and drained per key, optionally with an
 * expiration policy.
 */
package com.avast.bc.core.clientsync.queue.output;

import java.util.Collection;

public interface OutputMultiQueue<K, V> {

    void put(K key, V value) throws InterruptedException;

    Collection<V> removeAll(K key);

    Collection<V> removeAll(K key, OutputQueueExpirationPolicy<V> outputQueueExpirationPolicy);

}
