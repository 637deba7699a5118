package com.avast.bc.util;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

/**
 * {@code Aggregator<T>} provides centralized facility for aggregating elements that implement the same type {@code <T>}.
 * Each call made to the {@link Aggregator}  will be performed on its elements.
 *
 * @param <T> Type T of the elements
 */
@SuppressWarnings("unchecked")
public final class Aggregator<T> {

    /**
     * The Aggregator object.
     *
     * @see #aggregator(Class)
     */
    private final T aggregator;

    /**
     * The elements contained within.
     *
     * @see #elements()
     */
    private final Collection<T> elements;

    /**
     * Constructs {@code Aggregator<T>}.
     *
     * @param type the type of the elements to be aggregated
     */
    public Aggregator(final Class<T> type) {
        ArgumentAssertion.mustNotBeNull(type, "Type");
        aggregator = aggregator(type);
        elements = new ArrayList<>();
    }

    /**
     * Constructs a new aggregator object of specified {@code type}.
     * <p>
     * If the type is an interface then a new proxy instance is created; otherwise the type is enhanced by using cglib.
     *
     * @param type the type of the elements
     *
     * @return new aggregator object
     */
    private T aggregator(final Class<T> type) {
        // Interfaces use a JDK proxy. Classes are subclassed by cglib, so the class must not be
        // final.
        return type.isInterface() ?
            (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, new ListenerInvocationHandler()) :
            (T) Enhancer.create(type, new ListenerInvocationHandler());
    }

    /**
     * Add an element to the aggregator.
     *
     * @param element the element to be added
     *
     * @return this {@link Aggregator}
     */
    public Aggregator<T> add(final T element) {
        ArgumentAssertion.mustNotBeNull(element, "Element");
        elements.add(element);
        return this;
    }

    /**
     * Remove an element from the aggregator.
     *
     * @param element the element to be removed
     *
     * @return this {@link Aggregator}
     */
    public Aggregator<T> remove(final T element) {
        // Removes the first equal occurrence only. Removing an absent or null element is a no-op.
        elements.remove(element);
        return this;
    }

    /**
     * Returns the aggregator that will forward any calls to the registered elements.
     *
     * @return the aggregator
     */
    public T elements() {
        return aggregator;
    }

    /**
     * Invocation handler with implementation of intercept and invoke methods.
     */
    private final class ListenerInvocationHandler implements InvocationHandler, MethodInterceptor {

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args)
            throws Throwable {
            // Collects every element's failure as a suppressed exception so that all elements are
            // called even when earlier ones throw.
            Exception exc = new Exception();
            // Elements are called in insertion order. An element added twice is called twice.
            for (T listener : elements) {
                try {
                    method.invoke(listener, args);
                } catch (InvocationTargetException itExc) {
                    // The element's own exception is recorded, not the reflection wrapper. Other
                    // reflection failures escape at once and skip the remaining elements.
                    exc.addSuppressed(itExc.getCause());
                }
            }
            if (exc.getSuppressed() != null && exc.getSuppressed().length > 0) {
                throw exc;
            }
            // Calls always return null, whatever the method's declared result.
            return null;
        }

        @Override
        public Object intercept(final Object obj, final Method method, final Object[] args, final MethodProxy proxy)
            throws Throwable {
            // cglib calls for class types go through the same fan-out as interface proxies.
            return invoke(obj, method, args);
        }

    }

}
