package com.avast.bc.emailclient.impl.sender;

/**
 * The queue of emails waiting to be sent.
 *
 * @param <T> queued item
 */
public interface EmailQueue<T> {

    /**
     * Adds the item, waiting while the queue is full.
     */
    void put(T item) throws InterruptedException;

    /**
     * Adds the item if there is room.
     *
     * @return false when the queue is full
     */
    boolean offer(T item);

    /**
     * Removes the head of the queue, waiting while the queue is empty.
     */
    T take() throws InterruptedException;
}
