/*
 * Wraps a nested string-keyed map and gives typed access to string leaves and child maps. Each
 * accessor throws IllegalStateException when the value has the wrong type.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor;

import java.util.Map;

public final class SettingValueResolverConfig {

    private final Map<String, Object> config;

    SettingValueResolverConfig(Map<String, Object> config) {
        this.config = config;
    }

    public String value(String key) {
        Object o = config.get(key);
        // A missing key gives null, which also fails this check, so absent and mistyped values are
        // reported the same way.
        if (!(o instanceof String)) {
            throw new IllegalStateException("Key '" + key + "' is not associated with string value. Value: " + o);
        }

        return (String) o;
    }

    public SettingValueResolverConfig down(String key) {
        Object o = config.get(key);
        if (!(o instanceof Map)) {
            throw new IllegalStateException("Key '" + key + "' is not associated with Map. Value: " + o);
        }

        return new SettingValueResolverConfig((Map<String, Object>) o);
    }
}
