/*
 * Scans a listener class for methods annotated with Guava's @Subscribe that take exactly one
 * parameter. Each parameter type that is a CompanyEvent subtype is registered with the
 * CompanyEventRecordMapper, so the mapper learns every event class the listener can receive.
 */
package com.avast.bc.eventstore;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventRecordMapper;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.eventbus.Subscribe;

import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.util.ReflectionUtils;

@Named
class CollectedEventRegistrar {

    private final CompanyEventRecordMapper companyEventRecordMapper;

    @Inject
    CollectedEventRegistrar(final CompanyEventRecordMapper companyEventRecordMapper) {
        this.companyEventRecordMapper = companyEventRecordMapper;
    }

    void registerEvents(final Class<?> listenerClazz) {
        ArgumentAssertion.mustNotBeNull(listenerClazz, "listenerClazz");
        // getAllDeclaredMethods also returns methods declared in superclasses, so inherited
        // handlers are registered too. A type handled by several methods is passed to
        // registerEventClazz once per method.
        final Method[] methods = ReflectionUtils.getAllDeclaredMethods(listenerClazz);
        for (Method method : methods) {
            if (isSupportedMethod(method)) {
                final Class<?> eventType = method.getParameters()[0].getType();
                addIfCompanyEvent(eventType);
            }
        }
    }

    private boolean isSupportedMethod(final Method method) {
        return method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1;
    }

    private void addIfCompanyEvent(final Class<?> eventType) {
        if (CompanyEvent.class.isAssignableFrom(eventType)) {
            // asSubclass cannot throw here because isAssignableFrom has just confirmed the type.
            companyEventRecordMapper.registerEventClazz(eventType.asSubclass(CompanyEvent.class));
        }
    }
}
