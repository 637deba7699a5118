// Small replacement written for this project: work that a transport wants done for a connection event.
package com.avast.cloud.events;

public interface EventJob extends Runnable {
}
