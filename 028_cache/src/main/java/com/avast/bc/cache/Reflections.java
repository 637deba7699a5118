/*
 * Collects a type's supertypes by walking superclasses and implemented interfaces recursively.
 */
package com.avast.bc.cache;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Reflections {
    
    static Collection<Class<?>> allInterfacesOf(final Class<?> clazz) {
        return getAllSuperTypes(clazz, (t) -> t.isInterface());
    }

    private static Set<Class<?>> getAllSuperTypes(final Class<?> type, Predicate<? super Class<?>> predicate) {
        final Set<Class<?>> result = new HashSet<Class<?>>();

        // Reached above Object and for an interface's superclass, which ends the recursion.
        if (type == null) {
            return result;
        }

        result.add(type);
        result.addAll(getAllSuperTypes(type.getSuperclass(), (t) -> true));

        for (Class<?> iface : type.getInterfaces()) {
            result.addAll(getAllSuperTypes(iface, (t) -> true));
        }

        return result.stream().filter(predicate).collect(Collectors.toCollection(HashSet::new));
    }

}
