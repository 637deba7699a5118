/*
 * Keeps an in-memory list of values per key for the output side of client sync, and hands back
 * everything queued for a key in one drain. Values for a key stay in put order and duplicates are
 * kept.
 */
package com.avast.bc.core.clientsync.queue;

import com.avast.bc.core.clientsync.queue.output.OutputMultiQueue;
import com.avast.bc.core.clientsync.queue.output.OutputQueueExpirationPolicy;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;

import java.util.Collection;

import javax.inject.Named;

@Named("localOutputQueue")
public class LocalOutputMultiQueue<K, V> implements OutputMultiQueue<K, V> {

    /**
     * Guava's synchronized wrapper makes each single put or removeAll call atomic, so concurrent
     * producers and a draining consumer cannot corrupt the per-key lists.
     */
    private final ListMultimap<K, V> clientFrames =
        Multimaps.synchronizedListMultimap(ArrayListMultimap.create());

    @Override
    public void put(K key, V item) throws InterruptedException {
        clientFrames.put(key, item);
    }

    @Override
    public Collection<V> removeAll(K key) {
        // Returns the values that were removed; a key with nothing queued yields an empty
        // collection.
        return clientFrames.removeAll(key);
    }

    @Override
    public Collection<V> removeAll(K key, OutputQueueExpirationPolicy<V> outputQueueExpirationPolicy) {
        return removeAll(key);
    }

}
