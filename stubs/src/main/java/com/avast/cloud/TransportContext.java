// Small replacement written for this project: what a message pipeline hands to the transports it creates.
package com.avast.cloud;

/**
 * The context of the message pipeline that creates a transport; the transports of this project need nothing of it.
 */
public class TransportContext {
}
