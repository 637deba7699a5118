/*
 * Turns a fully qualified class name into a SettingValueResolver type through reflection. A name
 * that cannot be loaded, or a class that is neither SettingValueResolver nor a subtype, fails with
 * IllegalArgumentException.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver;

/**
 *  Loads resolver from class specified type.
 */
public final class SettingResolverLoader {
    public static Class<SettingValueResolver> loadResolver(String resolverClassname) {
        Class<?> resolverType = loadClass(resolverClassname);

        if (!SettingValueResolver.class.isAssignableFrom(resolverType)) {
            throw new IllegalArgumentException("Class " + resolverClassname +  " is not assignable to SettingValueResolver");
        }

        @SuppressWarnings("unchecked")
        Class<SettingValueResolver> result = (Class<SettingValueResolver>)resolverType;
        return result;
    }

    private static Class<?> loadClass(String className) {
        try {
            // Class.forName also initializes the class, so its static initializers run here; a
            // ClassNotFoundException is rewrapped with the original as cause.
            return Class.forName(className);
        } catch (ReflectiveOperationException exc) {
            throw new IllegalArgumentException("Unknown setting value resolver: " + className, exc);
        }
    }
}
