/*
 * Accepts a method for interception when some interface of its declaring class, super-interfaces
 * included, carries Intercept and has a public method with the same name and parameter types;
 * return types are not compared. Interfaces are reflected on every call, with nothing cached.
 */
package com.avast.bc.datastorage.aop;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.util.ReflectionUtil;
import com.avast.syringe.aop.MethodPointcut;

import java.lang.reflect.Method;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultApplicationPointcut implements MethodPointcut
{
    private static Logger logger = LoggerFactory.getLogger(DefaultApplicationPointcut.class);

    @Override
    public boolean accept(final Method method)
    {
        Class<?> clazz = method.getDeclaringClass();

        // check all interfaces and their supers for annotations
        Set<Class<?>> ifaces = ReflectionUtil.getAllInterfaces(clazz, true);

        for (Class<?> iface : ifaces)
        {
            // check if this interface has been annotated
            if (iface.isAnnotationPresent(Intercept.class))
            {
                try
                {
                    // getMethod also searches super-interfaces and throws when there is no match,
                    // so the catch moves on to the next annotated interface.
                    Method foundMethod = iface.getMethod(method.getName(), method.getParameterTypes());

                    logger.debug("Accepting method ({}, {}).", iface.getName(), foundMethod.getName());

                    return true;
                }
                catch (NoSuchMethodException e)
                {
                    /* this was not the iface we were looking for. */
                }
            }
        }

        logger.debug("Rejected method ({}).", method);

        return false;
    }
}
