/*
 * Service contract for asynchronous events: deriving the events to publish from one event, storing
 * one entry per subscriber, fetching an event together with stale ones, moving an event to trash
 * and executing it. The interface is marked for interception and transactions.
 */
package com.avast.bc.eventbus.async.impl;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.eventbus.async.impl.model.AsyncEvent;
import com.avast.bc.eventbus.async.impl.model.AsyncEventResult;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
@Transactional
public interface AsyncEventService {

    List<Object> deriveRegisteredEvents(Object companyEvent);

    List<ByteString> create(ByteString companyId, List<Object> registeredEvents);

    AsyncEventResult getByIdAndStale(ByteString id);

    void moveToTrash(ByteString eventId);

    void execute(AsyncEvent event);
}
