package com.avast.bc.datastorage.aop;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.util.ReflectionUtil;
import com.avast.syringe.aop.MethodPointcut;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.reflections.ReflectionUtils;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pointcut implementation used to detect methods with {@link Intercept} annotation.
 */
public class AnnotationBasedPointcut implements MethodPointcut
{
    private static Logger logger = LoggerFactory.getLogger(AnnotationBasedPointcut.class);

    /**
     * Cache structure that persist intercepted methods, for each class that will ever use this pointcut implementation.
     */
    Map<Class<?>, List<Method>> lookup = Maps.newHashMap();

    /**
     * Methods are matched by name and parameter types, not by Method.equals. That lets a method
     * declared on the implementing class match its interface declaration, whose declaring class
     * differs. Each declaring class is scanned once and the result is reused.
     */
    @Override
    public boolean accept(final Method method)
    {
        Class<?> clazz = method.getDeclaringClass();

        // create the list of intercepted methods for the class, if it doesn't
        // exist yet
        if (!lookup.containsKey(clazz))
        {
            // Only the first call for a class builds its list; later calls just search it.
            initializeLookupFor(clazz);
        }

        // check if our method is within the intercepted list
        boolean found = Iterables.tryFind(lookup.get(clazz), new Predicate<Method>()
        {
            @Override
            public boolean apply(Method input)
            {
                return methodEquals(input, method);
            }
        }).isPresent();

        if (found)
        {
            logger.debug("Accepting method {}.", method);
            return true;
        }

        logger.debug("Rejecting method {}.", method);

        return false;
    }

    /**
     * This will scan for methods with the {@link Intercept} annotation on a class and all its interfaces.
     */
    private void initializeLookupFor(Class<?> clazz)
    {
        // The entry is stored before scanning. A class with nothing annotated therefore keeps an
        // empty list, and all its methods are rejected.
        lookup.put(clazz, Lists.<Method>newArrayList());

        // scan for annotations on its interfaces, first
        Set<Class<?>> ifaces = ReflectionUtil.getAllInterfaces(clazz, true);

        for (Class<?> iface : ifaces)
        {
            // check if this interface has been annotated
            if (iface.isAnnotationPresent(Intercept.class))
            {
                // either the interface, or its super-interface[s] have been
                // marked with the annotation so add find all of its methods
                for (Method method : iface.getMethods())
                {
                    // getMethods also returns methods inherited from super-interfaces, so all of
                    // them are intercepted.
                    lookup.get(clazz).add(method);
                }
            }

            // now, scan for any annotations on those methods (on the class
            // itself)
            Set<Method> methods = Reflections.getAllMethods(clazz, Predicates.and(ReflectionUtils.withAnnotation(Intercept.class)));

            for (Method method : methods)
            {
                lookup.get(clazz).add(method);
            }
        }
    }

    /**
     * Check if one method equals another, disregarding modifier, return type, annotations, etc. just make sure name and parameter types match
     */
    private static boolean methodEquals(Method m1, Method m2)
    {
        // Parameter types must match exactly; a subtype parameter does not match.
        if (!m1.getName().equals(m2.getName()))
        {
            return false;
        }
        if (m1.getParameterTypes().length != m2.getParameterTypes().length)
        {
            return false;
        }
        for (int i = 0; i < m1.getParameterTypes().length; ++i)
        {
            Class<?> cl1 = m1.getParameterTypes()[i];
            Class<?> cl2 = m2.getParameterTypes()[i];
            if (!cl1.equals(cl2))
            {
                return false;
            }
        }

        return true;
    }
}
