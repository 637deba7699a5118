/*
 * Declares a per-item test of whether a queued input item has expired.
 */
package com.avast.bc.core.clientsync.queue.input;

public interface InputQueueExpirationPolicy<I> {

	boolean isItemExpired(I item);
}
