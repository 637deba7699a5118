/*
 * Wraps objects in caching proxies. Each Caching instance creates one MethodCallCache, bounded by
 * the given size, and every proxy it produces shares that cache.
 */
package com.avast.bc.cache;

import com.google.common.base.Preconditions;
import com.google.common.reflect.Reflection;

public final class Caching {

    private final MethodCallCache cache;

    public Caching(final long maxCacheSize) {
        Preconditions.checkArgument(maxCacheSize >= 0, "Max cache size must not be negative or zero.");
        this.cache = new MethodCallCache(maxCacheSize);
    }

    public <T> T forObject(final T object, Class<T> type) {

        Preconditions.checkArgument(object != null, "Object to be proxied must not be null");
        Preconditions.checkArgument(type != null, "Type of an object to be proxied must not be null.");

        // Guava's newProxy accepts only interface types, so type must be an interface that object
        // implements.
        return Reflection.newProxy(type, new CachedInvocationHandler(object, cache));
    }

}
