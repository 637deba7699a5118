/*
 * Forwards in-process external events onto the local event bus. Any event whose class is DmEvent
 * or a subtype is accepted and published unchanged; its metadata is not passed on.
 */
package com.avast.bc.connector.devicemanagement.direct.event;

import com.avast.bc.infrastructure.eventbus.external.InProcessExternalEventReceiver;
import com.avast.business.eventbus.EventBus;
import com.avast.dm.event.DmEvent;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InProcessDmEventReceiver implements InProcessExternalEventReceiver {

  private final EventBus eventBus;

  @Inject
  public InProcessDmEventReceiver(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  @Override
  public boolean eventClassSupported(Class<?> eventClass) {
    // Subclasses of DmEvent also pass, because isAssignableFrom accepts subtypes.
    return DmEvent.class.isAssignableFrom(eventClass);
  }

  @Override
  public void eventReceived(Object event, Map<String, String> eventMetadata) {
    eventBus.publish(event);
  }
}
