package com.avast.bc.eventbus.async.impl.subscriber;

import com.google.common.base.MoreObjects;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * One async subscriber: a method with a single event parameter on a target object, registered under
 * a unique subscriber id. originalEventClazz names the company event that the subscribed event is
 * mapped from, or Empty when the method subscribes to the event directly.
 */
public class EventSubscriber {

    private final String subscriberId;
    private final Object target;
    private final Method method;
    private final Class<?> originalEventClazz;

    EventSubscriber(String subscriberId, Object target, Method method, Class<?> originalEventClazz) {
        this.subscriberId = subscriberId;
        this.target = target;
        this.method = method;
        this.originalEventClazz = originalEventClazz;
        this.method.setAccessible(true);
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public Class<?> getOriginalEventClazz() {
        return originalEventClazz;
    }

    /**
     * Calls the subscriber method with the event.
     *
     * @throws InvocationTargetException wrapping whatever the subscriber method threw
     */
    public void handleEvent(Object event) throws InvocationTargetException {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException("Method " + method + " cannot handle event " + event, e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EventSubscriber that = (EventSubscriber) o;
        return subscriberId.equals(that.subscriberId) && target == that.target && method.equals(that.method);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriberId, System.identityHashCode(target), method);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("subscriberId", subscriberId)
                .add("method", method.getDeclaringClass().getSimpleName() + "." + method.getName())
                .add("originalEventClazz", originalEventClazz.getSimpleName())
                .toString();
    }
}
