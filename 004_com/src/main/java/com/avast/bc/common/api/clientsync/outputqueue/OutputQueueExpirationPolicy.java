package com.avast.bc.common.api.clientsync.outputqueue;

/**
 * This interface represents strategy for determination if an item was expired and thereby can be throw out from the queue.
 */
public interface OutputQueueExpirationPolicy<I>
{
    /**
     * Method determines if the item was expired.
     *
     * @param item Item to be checked.
     *
     * @return True if the item was expired otherwise false.
     */
    boolean isItemExpired(I item);
}
