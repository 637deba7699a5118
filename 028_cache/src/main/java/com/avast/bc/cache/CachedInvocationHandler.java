/*
 * Routes each call made on a proxy to a wrapped target object. Methods whose proxied declaration
 * carries Cached get their result through the shared MethodCallCache, and the rest are invoked
 * directly. On both paths, an exception thrown by the target reaches the caller free of its
 * reflection and cache wrappers.
 */
package com.avast.bc.cache;

import com.avast.bc.cache.annotation.Cached;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;

/**
 * Invocation handler that serves calls of methods annotated by {@link Cached} from MethodCallCache
 * and calls all other methods directly on the target object.
 */
final class CachedInvocationHandler implements InvocationHandler {

    private final Object target;
    private final MethodCallCache cache;

    CachedInvocationHandler(final Object target, 
                                        final MethodCallCache cache) {

        this.cache = cache;
        this.target = target;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {

        final MethodInvocation invocation = new MethodInvocation(target, method, args);

        // The annotation is read from the Method the proxy was called through, so it must sit on
        // the proxied type's method declaration, not only on the target's implementation.
        if (method.isAnnotationPresent(Cached.class)) {
            return cachedValue(invocation);
        }
        
        return directValue(invocation);
    }

    private Object cachedValue(MethodInvocation invocation) throws Throwable {

        Object value = loadFromCache(invocation);

        // A null here may be a cached null result. With reloadIfNullCached the entry is dropped
        // and the target is called once more. Whatever that second call returns, null included, is
        // cached and returned with no further retry.
        if (value == null) {
            Cached annotation = invocation.method().getAnnotation(Cached.class);
            if (annotation.reloadIfNullCached()) {
                cache.clean(invocation);
                value = loadFromCache(invocation);
            }
        }

        return value;
    }

    private Object loadFromCache(MethodInvocation invocation) throws Throwable {
        
        try {
            return cache.intercept(invocation);
        } catch (ExecutionException exc) {
            final Throwable cause = exc.getCause();
            if (cause instanceof InvocationTargetException) {
                throw ((InvocationTargetException) cause).getTargetException();
            }
            throw cause;
        }
    }

    private Object directValue(final MethodInvocation invocation) throws Throwable {
        try {
            return invocation.invoke();
        } catch (InvocationTargetException exc) {
            throw exc.getTargetException();
        } catch (Throwable any) {
            throw any;
        }
    }
}
