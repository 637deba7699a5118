/*
 * Holds one reflective call so it can be executed later, matched against a Pointcut or used to
 * build a cache key. The call is made of a target, a method wrapped in a JoinPoint, and arguments.
 * Target and method are required, and the arguments array is stored as given.
 */
package com.avast.bc.cache;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class MethodInvocation {

    private final Object target;
    private final JoinPoint joinPoint;
    private final Object[] arguments;

    public MethodInvocation(final Object target, final Method method, final Object[] arguments) {
        if (target == null) {
            throw new IllegalArgumentException("Target object must not be null.");
        }
        
        if (method == null) {
            throw new IllegalArgumentException("Method must not be null.");
        }

        this.target = target;
        this.joinPoint = new JoinPoint(method);
        // Arguments may be null, which Method.invoke accepts for a method without parameters.
        this.arguments = arguments;
    }

    public Object target() {
        return target;
    }

    public Method method() {
        return joinPoint.method();
    }

    public Object[] arguments() {
        return arguments;
    }

    public Object invoke() throws Throwable {
        // Access checks are suppressed on every call, so methods not otherwise accessible from
        // here can still be invoked.
        joinPoint.method().setAccessible(true);
        try {
          // An exception thrown by the target arrives wrapped in InvocationTargetException, which
          // callers unwrap. Access or argument problems surface as IllegalAccessException or
          // IllegalArgumentException.
          return joinPoint.method().invoke(target, arguments);
        } catch (final Exception exc) {
          throw exc;
        }
    }

    /**
     * Tells if this method invocation matches passed {@code poincut}
     * 
     * @param pointcut pointcut which is succeded by the method
     * @return true if this method invocation takes place on the join point defined by {@code pointcut}.
     */
    public boolean matches(final Pointcut pointcut) {
        // The pointcut sees only the join point, never the target or the arguments.
        return pointcut.isSatisfied(joinPoint());
    }
    
    public JoinPoint joinPoint() {
        return this.joinPoint;
    }

    @Override
    public String toString() {
        return new StringBuilder("MethodInvocation[")
            .append(joinPoint)
            .append(", Target:").append(this.target.toString())
            .append(", Arguments:").append(Arrays.toString(this.arguments))
            .append(")]")
            .toString();
    }
}
