// Small replacement written for this project: in-process EventBus, synchronous and asynchronous subscribers.
package com.avast.business.eventbus;

import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.bc.common.event.eventbus.Empty;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.google.common.eventbus.EventBusFactory;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.inject.Named;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The {@link EventBus} of one server.
 * <ul>
 * <li>{@code @Subscribe} methods get the event on the publishing thread, in the publisher's
 * execution context and transaction; the first failure of such a subscriber is thrown from
 * {@link #publish(Object)}.</li>
 * <li>{@code @AsyncSubscriber} methods get it on a worker thread, in the publisher's execution
 * context, once the publisher's transaction has committed (at once when there is none). A method
 * whose parameter type differs from {@code handle()} gets the published event mapped to its
 * parameter type. Failures are logged.</li>
 * </ul>
 */
@Named
public class LocalEventBus implements EventBus {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalEventBus.class);

    private final FailureTracker failureTracker = new FailureTracker();
    private final com.google.common.eventbus.EventBus syncBus = EventBusFactory.newInstance(failureTracker);
    private final List<AsyncSubscription> asyncSubscriptions = new CopyOnWriteArrayList<>();
    private final Set<String> asyncSubscriberIds = ConcurrentHashMap.newKeySet();
    private final ModelMapper modelMapper = new ModelMapper();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder().setNameFormat("async-event-%d").setDaemon(true).build());

    @Override
    public void subscribe(Object subscriber) {
        if (subscriber == null) {
            throw new IllegalArgumentException("Subscriber must not be null.");
        }
        syncBus.register(subscriber);
        for (Method method : subscriber.getClass().getMethods()) {
            AsyncSubscriber annotation = method.getAnnotation(AsyncSubscriber.class);
            if (annotation == null) {
                continue;
            }
            if (method.getParameterCount() != 1) {
                throw new IllegalArgumentException(String.format("AsyncSubscriber [%s] must take exactly one parameter.", method));
            }
            if (!asyncSubscriberIds.add(annotation.id())) {
                throw new BusinessConsoleException("AsyncSubscriber with id=[" + annotation.id() + "] is already registered.");
            }
            Class<?> parameterType = method.getParameterTypes()[0];
            Class<?> handledType = annotation.handle() == Empty.class ? parameterType : annotation.handle();
            asyncSubscriptions.add(new AsyncSubscription(annotation.id(), subscriber, method, handledType, parameterType));
        }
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
        List<AsyncSubscription> matching = new ArrayList<>();
        for (AsyncSubscription subscription : asyncSubscriptions) {
            if (subscription.handledType.isInstance(event)) {
                matching.add(subscription);
            }
        }
        if (matching.isEmpty()) {
            return;
        }
        ExecutionContext executionContext = ExecutionEnvironment.isExecutionContext() ? ExecutionEnvironment.getExecutionContext() : null;
        Runnable dispatch = () -> matching.forEach(subscription -> asyncExecutor.execute(() -> deliver(subscription, event, executionContext)));

        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    dispatch.run();
                }
            });
        } else {
            dispatch.run();
        }
    }

    private void deliver(AsyncSubscription subscription, Object event, ExecutionContext executionContext) {
        try {
            Object argument = subscription.parameterType.isInstance(event)
                    ? event
                    : modelMapper.map(event, subscription.parameterType);
            if (executionContext != null) {
                ExecutionEnvironment.inExecutionContext(executionContext).call(() -> inDataStorageContext(executionContext,
                        () -> subscription.invoke(argument)));
            } else {
                subscription.invoke(argument);
            }
        } catch (Throwable e) {
            LOGGER.error(String.format("AsyncSubscriber [%s] failed to handle event [%s].", subscription.id, event), e);
        }
    }

    /**
     * The datastorage-generation DAOs read the shard from their own execution context: a subscriber in a
     * shard gets one of that shard on the subscriber's thread, as the publisher had on its own.
     */
    private static Object inDataStorageContext(ExecutionContext executionContext, ExecutionEnvironment.Execution<Object> work)
            throws Throwable {
        if (!(executionContext instanceof ShardExecutionContext) || ExecutionContextHolder.getExecutionContext() != null) {
            return work.call();
        }
        BcExecutionContext dataStorageContext = new BcExecutionContextImpl();
        dataStorageContext.setShardContext(((ShardExecutionContext<?>) executionContext).getShardContext());
        ExecutionContextHolder.setExecutionContext(dataStorageContext);
        try {
            return work.call();
        } finally {
            ExecutionContextHolder.flush();
        }
    }

    @PreDestroy
    public void shutdown() throws InterruptedException {
        asyncExecutor.shutdown();
        asyncExecutor.awaitTermination(30, TimeUnit.SECONDS);
    }

    private static final class AsyncSubscription {
        private final String id;
        private final Object subscriber;
        private final Method method;
        private final Class<?> handledType;
        private final Class<?> parameterType;

        private AsyncSubscription(String id, Object subscriber, Method method, Class<?> handledType, Class<?> parameterType) {
            this.id = id;
            this.subscriber = subscriber;
            this.method = method;
            this.handledType = handledType;
            this.parameterType = parameterType;
        }

        private Object invoke(Object argument) throws Throwable {
            try {
                return method.invoke(subscriber, argument);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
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
