package com.avast.bc.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CachedInvocationHandler reads this annotation only from the invoked method. reloadIfNullCached
 * makes a null result be computed again once before it is returned.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Cached {
    
    /**
     * Marks, whether retrieval from cache should return value, or
     * execute the method itself. Right now it silently clears the value
     * from cache, if the cached value is null.
     * 
     * @return Silently reloads cache content, if cached value is null.
     */
    boolean reloadIfNullCached() default false;
}
