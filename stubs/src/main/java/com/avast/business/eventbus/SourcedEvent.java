// Small replacement written for this project: an event that names the entity it comes from.
package com.avast.business.eventbus;

import com.google.protobuf.ByteString;

/**
 * An event published on the {@link EventBus}; its source is the id of the company or account it
 * belongs to.
 */
public interface SourcedEvent {

    ByteString getSource();
}
