package com.avast.bc.common.api.clientsync.inputqueue;

/**
 * This interface represents strategy for determination if an item was expired and thereby can be throw out from the queue.
 */
public interface InputQueueExpirationPolicy<I>
{
    /**
     * Method determines if the item was expired.
     *
     * @param item Input queue item.
     *
     * @return True if the item was expired otherwise false.
     */
    boolean isItemExpired(I item);
}
