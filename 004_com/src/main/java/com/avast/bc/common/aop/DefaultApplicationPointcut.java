/*
 * Decides which methods get advised by checking every interface of the method's declaring class
 * for the Intercept annotation. A method is accepted as soon as one such annotated interface has a
 * public method with the same name and parameter types. Otherwise it is rejected.
 */
package com.avast.bc.common.aop;

import com.avast.bc.common.util.ReflectionUtil;
import com.avast.syringe.aop.MethodPointcut;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultApplicationPointcut implements MethodPointcut {

    private static Logger LOGGER = LoggerFactory.getLogger(DefaultApplicationPointcut.class);

    @Override
    public boolean accept(Method method) {
        Class<?> clazz = method.getDeclaringClass();
        for (Class<?> iface : ReflectionUtil.getAllInterfaces(clazz, true)) {
            // find interface marked with this annotation
            if (iface.isAnnotationPresent(Intercept.class)) {
                try {
                    // getMethod throws NoSuchMethodException when this interface has no public
                    // method with that signature, and the catch below then moves on to the next
                    // interface.
                    final Method foundMethod = iface.getMethod(method.getName(), method.getParameterTypes());
                    LOGGER.debug("Accepting method ({}, {}).", iface.getName(), foundMethod.getName());
                    return true;
                } catch (NoSuchMethodException e) {
                    // method not declared by this interface
                }
            }
        }

        LOGGER.debug("Rejected method ({}).", method);
        return false;
    }
}
