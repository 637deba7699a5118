/*
 * Finds the interfaces a class implements, optionally only those that carry a given annotation,
 * and uses them to tell whether a method is annotated on any such interface. Without superclasses
 * only the class's directly declared interfaces are checked. With them, the Reflections library
 * walks the supertypes and a predicate keeps the interfaces. isAnnotatedInterfaceAndMethod always
 * asks for the full walk.
 */
package com.avast.bc.common.util;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Set;

import org.reflections.Reflections;

public class ReflectionUtil {

    @SuppressWarnings("unchecked")
    public static Set<Class<?>> getAllInterfaces(Class<?> clazz, boolean includeSuperclasses) {
        // A null annotation filter keeps every interface found.
        return getAllInterfacesInternal(clazz, includeSuperclasses, null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> Set<Class<?>> getAllAnnotatedInterfaces(Class<?> clazz, boolean includeSuperclasses, Class<T> annotation) {
        return getAllInterfacesInternal(clazz, includeSuperclasses, annotation);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static <T extends Annotation> Set<Class<?>> getAllInterfacesInternal(Class<?> clazz, boolean includeSuperclasses, Class<T> annotation) {
        if (!includeSuperclasses) {
            // getInterfaces lists only the interfaces named in this class's own declaration, so
            // interfaces of superclasses and superinterfaces are left out here.
            Class<?>[] interfaces = clazz.getInterfaces();
            Set<Class<?>> annotatedInterfaces = Sets.newHashSet();
            for (Class<?> currentInterface : interfaces) {
                if (annotation == null || currentInterface.isAnnotationPresent(annotation)) {
                    annotatedInterfaces.add(currentInterface);
                }
            }
            return annotatedInterfaces;
        }

        // The supertypes are filtered by this predicate, which keeps interfaces only, and when an
        // annotation is given, only those that carry it.
        Set<Class<?>> allInterfaces = Reflections.getAllSuperTypes(clazz, new Predicate<Class<?>>() {

            @Override
            public boolean apply(Class<?> input) {
                if (annotation == null) {
                    return input.isInterface();
                }
                return input.isInterface() && input.isAnnotationPresent(annotation);
            }
        });

        return allInterfaces;
    }

    @SuppressWarnings("unchecked")
    public static boolean isAnnotatedInterfaceAndMethod(Class<?> clazz, Method originalMethod, Class<? extends Annotation> interfaceAnnotation, Class<? extends Annotation> methodAnnotation) {
        Set<Class<?>> allAnnotatedInterfaces = ReflectionUtil.getAllAnnotatedInterfaces(clazz, true, interfaceAnnotation);

        for (Class<?> annotatedInterface : allAnnotatedInterfaces) {
            try {
                // getMethod finds public methods by exact name and parameter types, including ones
                // the interface inherits. An interface without the method is skipped, and the
                // first match that carries the method annotation answers true. Annotations are
                // seen only if they are kept at runtime.
                Method foundMethod = annotatedInterface.getMethod(
                    originalMethod.getName(),
                    originalMethod.getParameterTypes());
                if (foundMethod.isAnnotationPresent(methodAnnotation)) {
                    return true;
                }
            } catch (NoSuchMethodException e) {
                continue;
            }
        }

        return false;
    }
}
