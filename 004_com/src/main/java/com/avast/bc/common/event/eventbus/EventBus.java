/*
 * A contract for registering main and post-processing subscribers and for publishing company
 * events to both groups.
 */
package com.avast.bc.common.event.eventbus;

import com.avast.bc.common.event.CompanyEvent;

public interface EventBus {
  void subscribe(Object subscriber);

  void subscribePostProcessor(Object subscriber);

  void unsubscribe(Object subscriber);

  void unsubscribePostProcessor(Object subscriber);

  void publish(CompanyEvent event);
}
