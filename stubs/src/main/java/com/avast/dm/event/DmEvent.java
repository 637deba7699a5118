// Small replacement written for this project: an event that device management publishes about agents and their services.
package com.avast.dm.event;

import com.avast.business.eventbus.SourcedEvent;

/**
 * The source is the id of the device (agent) the event is about, or of its company where the event names one.
 */
public abstract class DmEvent implements SourcedEvent {
}
