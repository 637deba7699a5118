/*
 * Resolves the getter and setter for each given property name once, up front, then reads or writes
 * those properties on instances by reflection, wrapping reflective failures in
 * ObjectInvocationException.
 */
package com.avast.bc.policy.tasks.impl.metadata;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ObjectInvoker {

    private final Map<String, Method> getters;

    private final Map<String, Method> setters;

    /**
     * Both maps are filled here, so every property needs a matching getter and setter or
     * construction fails with IllegalStateException.
     */
    public ObjectInvoker(final Class<?> clazz, final Set<String> properties) {
        getters = lookupGetters(clazz, properties);
        setters = lookupSetters(clazz, properties);
    }

    private Map<String, Method> lookupGetters(final Class<?> type, final Set<String> properties) {
        final Map<String, Method> result = new HashMap<>();
        properties.forEach(property -> {
            Method method = BeanIntrospection.lookupGetterPropertyMethod(type, property);
            result.put(property, method);
        });
        return result;
    }

    private Map<String, Method> lookupSetters(final Class<?> type, final Set<String> properties) {
        final Map<String, Method> result = new HashMap<>();
        properties.forEach(property -> {
            Method method = BeanIntrospection.lookupSetterPropertyMethod(type, property);
            result.put(property, method);
        });
        return result;
    }

    /**
     * The property must be one of the names given at construction; a reflective failure, including
     * an exception thrown inside the getter, is rethrown unchecked with the instance and getter
     * attached.
     */
    public Object getProperty(final Object instance, final String property) {
        final Method getter = getters.get(property);
        try {
            return getter.invoke(instance);
        } catch (ReflectiveOperationException exc) {
            throw new ObjectInvocationException(instance, getter);
        }
    }

    public void setProperty(final Object instance, final String property, final Object value) {
        final Method setter = setters.get(property);
        try {
            // The value is passed as the single argument, so its type must suit the setter's
            // parameter.
            setter.invoke(instance, value);
        } catch (ReflectiveOperationException exc) {
            throw new ObjectInvocationException(instance, setter);
        }
    }
}
