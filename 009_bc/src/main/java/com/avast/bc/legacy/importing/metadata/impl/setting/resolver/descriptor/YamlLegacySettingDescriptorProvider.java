/*
 * Reads a YAML classpath resource once, during construction, into a map from setting key to its
 * entry. Descriptors are then built on demand from those entries. Each entry supplies a hierarchy
 * list and a resolver map. The resolver map holds a type name, which SettingResolverLoader turns
 * into a class, and a config map. The descriptor builder receives all of these.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor;

import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.SettingResolverLoader;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.SettingValueResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.yaml.snakeyaml.Yaml;

public final class YamlLegacySettingDescriptorProvider implements LegacySettingDescriptorProvider {

    /**
     * Holds the top-level YAML mapping and is assigned only in the constructor.
     */
    Map<String, Map<String, Object>> data;

    public YamlLegacySettingDescriptorProvider(String classpathName) {
        try (InputStream input = input(classpathName)) {
            data = load(input);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream input(String classpathName) {
        return getClass().getClassLoader().getResourceAsStream(classpathName);
    }

    private Map<String, Map<String, Object>> load(InputStream input) {
        var yaml = new Yaml();
        return (Map<String, Map<String, Object>>) yaml.load(input);
    }

    @Override
    public Optional<LegacySettingDescriptor> descriptor(String key) {
        // Unknown keys give an empty Optional. If a known key's entry has no resolver map, the get
        // on the resolver below fails with NullPointerException.
        if (!data.containsKey(key)) {
            return Optional.empty();
        }

        Map<String, Object> mapping = data.get(key);
        List<String> hierarchyPath = (List<String>) mapping.get("hierarchy");

        Map<String, Object> resolver = (Map<String, Object>) mapping.get("resolver");
        String resolverTypeName = (String) resolver.get("type");
        Class<SettingValueResolver> resolverType = SettingResolverLoader.loadResolver(resolverTypeName);
        Map<String, Object> resolverConfig = (Map<String, Object>) resolver.get("config");

        LegacySettingDescriptor descriptor = LegacySettingDescriptor
            .of(key)
            .onPath(hierarchyPath)
            .resolvedBy(resolverType)
            .withConfiguration(resolverConfig)
            .get();

        return Optional.of(descriptor);
    }

    @Override
    public Collection<String> keys() {
        // Read-only view backed by the loaded map, so the keys are exactly the top-level YAML
        // keys.
        return Collections.unmodifiableCollection(data.keySet());
    }
}
