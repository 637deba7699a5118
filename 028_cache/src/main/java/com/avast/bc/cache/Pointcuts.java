/*
 * Factory methods that return Pointcut lambdas testing a JoinPoint's method by visibility, by
 * exact name, unconditionally, or by membership in an annotated interface. Argument checks run
 * when a pointcut is built, not when it is evaluated.
 */
package com.avast.bc.cache;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class Pointcuts {
    
    public static Pointcut publicMethods() {
        return (jp) -> Modifier.isPublic(jp.method().getModifiers());
    }
    
    public static Pointcut methodNameMatching(final String methodName) {
        
        if (methodName == null || methodName.isEmpty()) {
            throw new IllegalArgumentException("Method name must not be null or empty");
        }
        
        return (jp) -> jp.methodName().equals(methodName);
    }
    
    public static Pointcut all(){
        return (jp) -> true;
    }
    
    public static Pointcut interfaceAnnotatedBy(final Class<? extends Annotation> annotation) {
        if (annotation == null) {
            throw new IllegalArgumentException("Annotation type must not be null.");
        }

        return (jp) -> {
            final Method method = jp.method();
            final Class<?> clazz = method.getDeclaringClass();
            // The set includes the declaring class itself when it is an interface, plus all its
            // superinterfaces at any depth.
            for (final Class<?> anInterface : Reflections.allInterfacesOf(clazz)) {
                if (anInterface.isAnnotationPresent(annotation)) {
                    try {
                        // getMethod looks up public methods, inherited ones included, with the
                        // same name and parameter types. A miss throws, and the search moves on to
                        // the next interface, so the result is true only when some annotated
                        // interface has a matching method.
                        anInterface.getMethod(method.getName(), method.getParameterTypes());
                        return true;
                    } catch (NoSuchMethodException e) {
                        // ok
                    }
                }
            }
            return false;
        };
    }
}
