/*
 * Loads setting metadata lazily from classpath YAML resources, one per Feature, and caches the
 * merged container in a static field. read walks the Feature constants in declaration order. For
 * each one, input locates the resource named by fileName, and readYaml parses it into a map from
 * setting name to raw attributes. createMetadata then turns each entry into one SettingMetadata
 * per operating system that has an OID in its mapping. Missing resources contribute nothing, while
 * parse and I/O failures surface as RuntimeException.
 */
package com.avast.bc.setting.metadata;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Reader for reading in {@link SettingsMetadata} on demand. Clients should use method {@link #read()} to
 * read the metadata and can use the returned container to filter the concret setting metadata instances.
 */
public final class SettingsMetadataReader {

    /**
     * The %s takes the Feature constant's name, so ALC_CMP_FW resolves to
     * ALC_CMP_FW_path_to_oid_mapping.yml.
     */
    private static final String FILE_NAME_PATTERN = "%s_path_to_oid_mapping.yml";

    /**
     * Assigned only inside the synchronized read, so the class lock guards it.
     */
    private static SettingsMetadata metadata;

    /**
     * Reads in the setting metadata container synchronously. This method is internally cached,
     * so each invocation returns the same container.
     *
     * @return setting metadata container.
     */
    public static synchronized SettingsMetadata read() {
        // Only the first successful call reads resources; if reading throws, the field stays null
        // and the next call tries again.
        if (metadata == null) {
            final List<SettingMetadata> items = Arrays.stream(Feature.values())
                .map(SettingsMetadataReader::readMetadata)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

            metadata = new SettingsMetadata(items);
        }

        return metadata;
    }

    private static Collection<SettingMetadata> readMetadata(final Feature feature) {
        final Map<String, Map<String, Object>> rawData = readYaml(feature);
        return rawData.keySet().stream()
            .map(key -> createMetadata(key, rawData.get(key)))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static Collection<SettingMetadata> createMetadata(final String name, final Map<String, Object> rawData) {
        // Locale.ENGLISH keeps upper-casing locale-independent, so "boolean" becomes BOOLEAN; a
        // missing type key throws NullPointerException and an unknown name throws
        // IllegalArgumentException.
        final String typeString = ((String)rawData.get("type")).toUpperCase(Locale.ENGLISH);
        final SettingMetadata.Type type = SettingMetadata.Type.valueOf(typeString);
        final String description = (String)rawData.get("description");
        // Taken from the entry itself, not from the file being read, and must match a constant
        // name exactly.
        final Feature feature = Feature.valueOf((String)rawData.get("feature"));
        // Only a YAML boolean true counts; an absent key or the string "true" gives false.
        final boolean isSubValue = Boolean.TRUE.equals(rawData.get("is_subvalue"));
        final boolean obsolete = Boolean.TRUE.equals(rawData.get("obsolete"));

        final Map<String, String> osMapping = (Map<String, String>)rawData.get("mapping");
        final Collection<SettingMetadata> result = new ArrayList<>();
        // Mapping keys must equal the OS constant names, such as WIN_SRV; an OS without a key
        // yields no metadata, so an entry with an empty mapping contributes nothing.
        for (final OperatingSystem os: OperatingSystem.values()) {
            final String oid = osMapping.get(os.toString());
            if (oid != null) {
                result.add(new SettingMetadata(
                    name,
                    description,
                    feature,
                    os,
                    oid,
                    type,
                    isSubValue,
                    obsolete));
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> readYaml(final Feature feature) {
        final Optional<InputStream> maybeInput = input(feature);
        if (!maybeInput.isPresent()) {
            // A feature without a resource file simply has no settings.
            return Collections.emptyMap();
        }

        try (final InputStream input = maybeInput.get()) {
            final Yaml yaml = new Yaml();
            return (Map<String, Map<String, Object>>)yaml.load(input);
        } catch (final YAMLException exc) {
            System.out.println();
            throw new RuntimeException(exc);
        } catch (final IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    private static Optional<InputStream> input(final Feature feature) {
        final String filename = fileName(feature);
        final InputStream stream = SettingsMetadataReader.class.getClassLoader().getResourceAsStream(filename);
        return Optional.ofNullable(stream);
    }

    private static String fileName(final Feature feature) {
        return String.format(FILE_NAME_PATTERN, feature);
    }
}
