package com.avast.bc.cache;

import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.Callable;

import org.springframework.jmx.export.annotation.ManagedOperation;

/**
 * Cache for method calls. Uses invoked method itself and passed arguments to create a key for looking up and
 * storing return values. Cache can be configured to store last n values. Also returned values are cached as
 * {@code Optional} objects, so it is not possible to differentiate between caching of {@code null} and "no value in
 * cache" simply by a return value.
 */
public final class MethodCallCache {

    private final long maxCacheSize;
    private final Cache<MethodCallCacheKey, Object> returnValueCache;

    MethodCallCache(final long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;

        // Bounds the number of entries, and Guava evicts entries as the limit is approached. With
        // a size of 0 nothing stays cached.
        this.returnValueCache = CacheBuilder.newBuilder().maximumSize(maxCacheSize).build();
    }

    /**
     * Calls the method represented by {@code methodInvocation} returning an object either from cache or from a real
     * call on the target object passed as a parameter.
     * 
     * @param methodInvocation
     *            method call, never {@code null}.
     * @return value returned by the call or a value loaded from the cache, can be {@code null}.
     * @throws Throwable
     *             if anything goes wrong while calling the method or calling method throws an exception.
     */
    public Object intercept(final MethodInvocation methodInvocation) throws Throwable {

        final MethodCallCacheKey methodCallCacheKey = MethodCallCacheKey.fromMethodInvocation(methodInvocation);

        // On a miss the loader runs and its result is stored. Concurrent callers with the same key
        // wait for that single load. If the loader throws, nothing is stored and a checked
        // exception is rethrown wrapped in ExecutionException.
        MethodCallCacheValue cachedValue =
                (MethodCallCacheValue) returnValueCache.get(methodCallCacheKey, new ReturnValueLoader(methodInvocation));

        // Guava caches reject null values, so results are stored inside an Optional. orNull turns
        // an absent result back into null.
        return cachedValue.getResult().orNull();
    }
    
    /**
     * Removes value associated with {@code methodInvocation} from cache.
     * @param methodInvocation method invocation used to determine which entry it contains values for.
     * @throws Throwable
     */
    public void clean(MethodInvocation methodInvocation) throws Throwable {
        
        final MethodCallCacheKey methodCallCacheKey = MethodCallCacheKey.fromMethodInvocation(methodInvocation);
        // Invalidating a key that is not present does nothing.
        returnValueCache.invalidate(methodCallCacheKey);
    }

    @ManagedOperation
    public void invalidateCache() {
        returnValueCache.invalidateAll();
    }

    private static class ReturnValueLoader implements Callable<Object> {

        private final MethodInvocation invocation;

        private ReturnValueLoader(final MethodInvocation invocation) {
            this.invocation = invocation;
        }

        @Override
        public Object call() throws Exception {

            Object result;
            try {
                result = invocation.invoke();
            } catch (Throwable throwable) {
                // Callable.call may throw only Exception. Other throwables, such as Errors, are
                // wrapped in an Error so they still propagate.
                if (throwable instanceof Exception) {
                    throw (Exception) throwable;
                } else {
                    throw new Error("Fatal error during a method call.", throwable);
                }
            }

            return new MethodCallCacheValue(result);
        }

    }

    private static class MethodCallCacheValue {

        private final Optional<Object> result;

        private MethodCallCacheValue(final Object result) {
            // fromNullable lets a null return value be cached like any other.
            this.result = Optional.fromNullable(result);
        }

        public Optional<Object> getResult() {
            return this.result;
        }
    }

}
