/*
 * Declares a per-item expiry test used when draining an output multiqueue.
 */
package com.avast.bc.core.clientsync.queue.output;

public interface OutputQueueExpirationPolicy<I> {

	boolean isItemExpired(I item);
}
