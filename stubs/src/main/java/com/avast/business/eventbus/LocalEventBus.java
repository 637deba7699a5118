// Small replacement written for this project: in-process EventBus, synchronous and asynchronous subscribers.
package com.avast.business.eventbus;

import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.event.AccountEvent;
import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.eventbus.async.AsyncEventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.google.common.eventbus.EventBusFactory;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;

/**
 * The {@link EventBus} of one server.
 * <ul>
 * <li>{@code @Subscribe} methods get the event on the publishing thread, in the publisher's
 * execution context and transaction; the first failure of such a subscriber is thrown from
 * {@link #publish(Object)}.</li>
 * <li>Subscribers with {@code @AsyncSubscriber} methods are handed on to the program's async event
 * bus, and so is each published event of a company or account: that bus stores the event for
 * each of its async subscribers and delivers it once, on its worker threads.</li>
 * </ul>
 */
@Named
public class LocalEventBus implements EventBus {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalEventBus.class);

    private final FailureTracker failureTracker = new FailureTracker();
    private final com.google.common.eventbus.EventBus syncBus = EventBusFactory.newInstance(failureTracker);
    private final ObjectProvider<AsyncEventBus> asyncEventBus;
    private final ObjectProvider<AvmAccountCompanyProvider> accountCompanies;

    /**
     * @param asyncEventBus the program's async event bus; where there is none, as in a partial context, nothing is
     *                      handed on
     * @param accountCompanies the company of an AV-management account, whose events are kept for that company
     */
    @Inject
    public LocalEventBus(ObjectProvider<AsyncEventBus> asyncEventBus, ObjectProvider<AvmAccountCompanyProvider> accountCompanies) {
        this.asyncEventBus = asyncEventBus;
        this.accountCompanies = accountCompanies;
    }

    @Override
    public void subscribe(Object subscriber) {
        if (subscriber == null) {
            throw new IllegalArgumentException("Subscriber must not be null.");
        }
        syncBus.register(subscriber);
        asyncEventBus.ifAvailable(bus -> bus.subscribe(subscriber));
    }

    @Override
    public void unsubscribe(Object subscriber) {
        syncBus.unregister(subscriber);
        asyncEventBus.ifAvailable(bus -> bus.unsubscribe(subscriber));
    }

    @Override
    public void publish(Object event) {
        if (event == null) {
            throw new IllegalArgumentException("Event to be published must not be null.");
        }
        LOGGER.debug("Event [{}] published.", event);

        // A publish from inside a subscriber keeps the failure already tracked for the outer event.
        Throwable outerFailure = failureTracker.take();
        syncBus.post(event);
        Throwable failure = failureTracker.take();
        failureTracker.restore(outerFailure);

        publishAsync(event);

        if (failure != null) {
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            if (failure instanceof Error) {
                throw (Error) failure;
            }
            throw new BusinessConsoleException(
                    String.format("Handling of Event [%s] failed in subscriber: %s", event, failure.getMessage()), failure);
        }
    }

    private void publishAsync(Object event) {
        ByteString source = event instanceof SourcedEvent ? ((SourcedEvent) event).getSource()
                : event instanceof CompanyEvent ? ((CompanyEvent) event).getCompanyId() : null;
        AsyncEventBus bus = asyncEventBus.getIfAvailable();
        if (source == null || bus == null) {
            return;
        }
        try {
            bus.publish(event instanceof AccountEvent ? accountCompanies.getObject().companyIdByAvmAccountId(source) : source, event);
        } catch (RuntimeException e) {
            LOGGER.error(String.format("Event [%s] could not be kept for its async subscribers.", event), e);
        }
    }

    /**
     * Keeps the first failure of a synchronous subscriber per publishing thread.
     */
    private static final class FailureTracker implements SubscriberExceptionHandler {
        private final ThreadLocal<Throwable> failure = new ThreadLocal<>();

        @Override
        public void handleException(Throwable exception, SubscriberExceptionContext context) {
            LOGGER.debug(String.format("Subscriber [%s] failed on event [%s].", context.getSubscriberMethod(), context.getEvent()), exception);
            if (failure.get() == null) {
                failure.set(exception);
            }
        }

        private void restore(Throwable previous) {
            if (previous != null) {
                failure.set(previous);
            }
        }

        private Throwable take() {
            Throwable result = failure.get();
            failure.remove();
            return result;
        }
    }
}
