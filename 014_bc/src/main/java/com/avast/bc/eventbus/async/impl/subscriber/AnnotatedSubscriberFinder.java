package com.avast.bc.eventbus.async.impl.subscriber;

import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the methods annotated by {@link AsyncSubscriber} on an object and its superclasses (so that
 * a proxy subclass is searched through to the proxied class). Each such method must take exactly
 * one parameter, the event class it subscribes to. A method overridden in a subclass is found once.
 */
class AnnotatedSubscriberFinder implements SubscriberFindingStrategy {

    @Override
    public Multimap<Class<?>, EventSubscriber> findAllSubscribers(Object object) {
        Multimap<Class<?>, EventSubscriber> subscribers = HashMultimap.create();
        Set<String> seenSignatures = new HashSet<>();

        for (Class<?> clazz = object.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isSynthetic() || method.isBridge()) {
                    continue;
                }
                AsyncSubscriber annotation = method.getAnnotation(AsyncSubscriber.class);
                if (annotation == null) {
                    continue;
                }
                if (!seenSignatures.add(signature(method))) {
                    continue;
                }
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length != 1) {
                    throw new IllegalArgumentException("Method " + method + " has @AsyncSubscriber annotation, but requires "
                            + parameterTypes.length + " arguments. Subscriber methods must require a single argument.");
                }
                Class<?> eventClazz = parameterTypes[0];
                subscribers.put(eventClazz, new EventSubscriber(annotation.id(), object, method, annotation.handle()));
            }
        }
        return subscribers;
    }

    private static String signature(Method method) {
        List<Class<?>> parameters = Arrays.asList(method.getParameterTypes());
        return method.getName() + parameters;
    }
}
