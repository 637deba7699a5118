package com.avast.bc.common.api.clientsync.outputqueue;

import java.util.Collection;

/**
 * Multi queue that keeps a separate output queue for each lookup key.
 *
 * @param <I> The type of elements held in the queue (Frames, FrameItems, account notifications, etc.)
 * @param <K> The type of the lookup key used for internal queues (BcClientIds for client-related MQ and stationIds for server-related MQ, etc.)
 */
public interface OutputMultiQueue<K, I>
{

    /**
     * Puts given element into its designated queue.
     *
     * @param queueSelector Queue in which the element will be put.
     * @param element Element that will be put to the queue.
     *
     * @throws InterruptedException whenever it's interrupted while waiting
     */
    void put(K queueSelector, I element) throws InterruptedException;

    /**
     * Removes all elements of the given queue and return them as new list.
     *
     * @param queueSelector Key for the queue from which all elements will be removed.
     *
     * @return List with all elements removed from the queue.
     */
    Collection<I> removeAll(K queueSelector);

    /**
     * Removes all elements of the given queue and return those that were not expired as new list.
     *
     * @param queueSelector Key for the queue from which all elements will be removed.
     * @param expirationPolicy Expiration policy used for elements expiration detection.
     *
     * @return List with all non expired elements removed from the queue.
     */
    Collection<I> removeAll(K queueSelector, OutputQueueExpirationPolicy<I> expirationPolicy);
}
